package mobi.quarador.music.standard.util;

import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files that the quarador apps on a device share under /sdcard/.velrivio: the sticker packs, the
 * recent-sticker list, the chat head switch and positions, and the signed-in account.
 */
public final class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    private FileUtils() {
    }

    static File velrivioDir() {
        return new File(Environment.getExternalStorageDirectory(), ".velrivio");
    }

    private static File recentArticonsFile() {
        return new File(velrivioDir(), "recent_articons.json");
    }

    private static File positionsFile() {
        return new File(velrivioDir(), "chathead_positions.json");
    }

    private static File chatHeadFile() {
        return new File(velrivioDir(), "chathead_setting");
    }

    private static File accountFile() {
        return new File(velrivioDir(), "account.json");
    }

    /**
     * Unpacks a sticker pack (zip) into the folder dirPath, which is created when missing. Folders
     * in the zip are kept; the stream is closed. The pack's tab icons ("../..tab_0.png",
     * "../..tab_1.png") go to the pack folder above dirPath (its f or c folder).
     */
    public static void unzip(InputStream in, String dirPath) throws IOException {
        File dir = new File(dirPath);
        prepareDirectory(dir);
        String rootPath = dir.getCanonicalFile().getParent() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // an entry must stay inside the pack folder
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                prepareDirectory(target.getParentFile());
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Unpacks a downloaded sticker pack file into the folder dirPath.
     */
    public static void copyFile(File file, String dirPath) {
        try {
            unzip(new FileInputStream(file), dirPath);
        } catch (IOException e) {
            Log.e(TAG, "IOException ==" + e);
        }
    }

    /**
     * Creates the folder and its parents when missing.
     */
    public static boolean prepareDirectory(File dir) {
        return dir.exists() || dir.mkdirs();
    }

    /**
     * The recent stickers: a JSON array of sticker file paths, oldest first; "[]" when none.
     */
    public static String readRecentArticons() {
        return readText(recentArticonsFile(), "[]");
    }

    public static void saveRecentArticons(String json) {
        writeText(recentArticonsFile(), json);
    }

    /**
     * The chat head positions: a JSON object of [x, y] string lists keyed by screen; "{}" when
     * none.
     */
    public static String readPositions() {
        return readText(positionsFile(), "{}");
    }

    public static void writePositions(String json) {
        writeText(positionsFile(), json);
    }

    /**
     * The chat head (floating articon) switch; off until it is switched on.
     */
    public static boolean isChatHeadEnabled() {
        return "1".equals(readText(chatHeadFile(), "0").trim());
    }

    public static void setChatHeadEnabled(boolean enabled) {
        writeText(chatHeadFile(), enabled ? "1" : "0");
    }

    /**
     * True when the stored account is a Google account (an e-mail address).
     */
    public static boolean isGoogleLogin(SharedPreferences prefs) {
        return prefs.getString("userAccount", "").contains("@");
    }

    /**
     * Writes the signed-in account and its hearts for the other quarador apps.
     */
    public static void syncAccountData(SharedPreferences prefs) {
        JSONObject json = new JSONObject();
        try {
            json.put("userAccount", prefs.getString("userAccount", ""));
            json.put("Hearts", prefs.getString("Hearts", "0"));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ==" + e);
            return;
        }
        writeText(accountFile(), json.toString());
    }

    private static String readText(File file, String fallback) {
        if (!file.exists()) {
            return fallback;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
                return new String(data, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException ==" + e);
            return fallback;
        }
    }

    private static void writeText(File file, String text) {
        prepareDirectory(file.getParentFile());
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException ==" + e);
        }
    }
}
