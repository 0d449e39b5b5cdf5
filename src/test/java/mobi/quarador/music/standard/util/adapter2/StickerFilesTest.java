/*
 * Robolectric tests for the sticker files under external storage. They cover FileUtils.unzip
 * placing a pack's entries and the recent-sticker list that StickerFragment writes and
 * FileUtils.readRecentArticons returns as JSON array text. Storage is mounted before each test,
 * and root is the pack folder both tests write under. A recent page is created inside a bare
 * FragmentActivity. The show-time pruning is checked by creating a second page after a file is
 * deleted.
 */
package mobi.quarador.music.standard.util.adapter2;

import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.util.FileUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sticker files the apps share under /sdcard/.velrivio: a sticker pack unpacked from its zip,
 * and the recent-sticker list the sticker pages keep (16 at most, newest last, pruned on show).
 */
@RunWith(RobolectricTestRunner.class)
public class StickerFilesTest extends AppRun {

    private File root;

    @Before
    public void mount() {
        // Mounting first lets the test and FileUtils write below the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = new File(Environment.getExternalStorageDirectory(), ".velrivio/stickers/brycevine/01");
    }

    /**
     * A null text writes an entry with no bytes, which is how the directory entry "big/" is added.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        if (text != null) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        zip.closeEntry();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipPutsThePackInItsFolder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        put(zip, "a032brycevine_01_01_01_0_01.png", "first");
        put(zip, "big/", null);
        put(zip, "big/a032brycevine_01_01_01_0_02.png", "second");
        // The two entries differ in depth: "../" climbs out of f into the pack folder, while
        // "../../" would climb out of the pack folder too.
        put(zip, "../a032brycevine_01_tab_0.png", "tab");
        put(zip, "../../escaped.png", "outside");
        zip.close();

        File dir = new File(root, "f");
        FileUtils.unzip(new ByteArrayInputStream(bytes.toByteArray()), dir.getPath());
        assertEquals("first", read(new File(dir, "a032brycevine_01_01_01_0_01.png")));
        assertEquals("second", read(new File(dir, "big/a032brycevine_01_01_01_0_02.png")));
        // the pack's tab icon goes to the pack folder above f, nothing goes further up
        assertEquals("tab", read(new File(root, "a032brycevine_01_tab_0.png")));
        // The entry two levels up must not be written next to the pack folder.
        assertFalse(new File(root.getParentFile(), "escaped.png").exists());
    }

    private StickerFragment recentPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the fragment's lifecycle at once, so any work the page does when shown
        // has finished when this returns.
        StickerFragment fragment = StickerFragment.newInstance(0, "", 2);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "recent").commitNow();
        return fragment;
    }

    private static List<Object> recent() {
        return (JSONArray) JSONValue.parse(FileUtils.readRecentArticons());
    }

    @Test
    public void recentListKeepsTheSixteenLastAndDropsWhatIsGone() throws Exception {
        // With no list stored yet, the text is an empty JSON array.
        assertEquals("[]", FileUtils.readRecentArticons());
        File dir = new File(root, "c");
        dir.mkdirs();
        List<String> paths = new ArrayList<String>();
        // Seventeen empty files named in this app's pattern, one more than the list keeps.
        for (int i = 1; i <= 17; i++) {
            File sticker = new File(dir, String.format("a032brycevine_01_01_01_0_%02d.png", i));
            new FileOutputStream(sticker).close();
            paths.add(sticker.getPath());
        }
        // A file with another app's name prefix, later dropped because that app is not installed.
        File foreign = new File(dir, "a099otherapp_01_01_01_0_01.png");
        new FileOutputStream(foreign).close();

        StickerFragment page = recentPage();
        for (String path : paths) {
            page.addRecentSticker(path);
        }
        // full at 16: the oldest went out
        assertEquals(paths.subList(1, 17), recent());
        // a sticker used again moves to the end instead of standing twice
        page.addRecentSticker(paths.get(4));
        List<Object> list = recent();
        assertEquals(16, list.size());
        assertEquals(paths.get(4), list.get(15));
        // Before the move, paths[4] sat at index 3. Removing it shifts the later entries down one,
        // so paths[5] takes index 3.
        assertEquals(paths.get(5), list.get(3));

        // shown again: a deleted file and a sticker of an app that is not installed are dropped
        page.addRecentSticker(foreign.getPath());
        assertTrue(new File(paths.get(2)).delete());
        StickerFragment shown = recentPage();
        list = recent();
        // Pruning the deleted paths[2] and the foreign file leaves 16 - 2 = 14.
        assertEquals(14, list.size());
        assertFalse(list.contains(paths.get(2)));
        assertFalse(list.contains(foreign.getPath()));
        // the page lists them newest first
        assertEquals(Arrays.asList(new File(paths.get(4)), new File(paths.get(16))), shown.stickerFiles.subList(0, 2));
    }
}
