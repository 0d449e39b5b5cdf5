/*
 * Unpacks sticker zip files bundled in the "sticker_files" assets folder into per-package folders
 * on external storage, skipping packages already unpacked. Asset names are split on "_" into a
 * group part, a package id and a version code, with "01" mapped to folder "f" and any other code
 * to "c". Both existence checks build the target path group/package id/mode under
 * ".velrivio/stickers" and report true only when that folder exists and holds at least one entry.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class StickerUtil {

    private static final String TAG = StickerUtil.class.getSimpleName();

    public static void copyStickerAssets(Context context, String assetsFilePath){
        // Takes the text starting five characters after the last dot, which skips the dot and four
        // more characters: "x.abcd42" gives "42".
        String packageGroupId = assetsFilePath.substring(assetsFilePath.lastIndexOf(".")+5);

        AssetManager assetManager = context.getAssets();
        // If listing fails the empty array makes the loop below do nothing.
        String[] files = new String[0];
        try {
            files = assetManager.list("sticker_files");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "IOException ==" + e);
        }

        for (String filename : files) {
            // A substring match, so group "4" also matches names containing "42".
            if (filename.contains(packageGroupId)) {
                // The name without extension must split into at least three parts or s[2] throws;
                // "abcd42_7_01.zip" gives package "7" and mode "f".
                String[] s = filename.substring(0, filename.lastIndexOf(".")).split("_");
                String packageId = s[1];
                String versionMode = s[2].equals("01") ? "f" : "c";
                // stickerExists takes the group from the file name itself by dropping its first
                // four characters, not from assetsFilePath.
                if (!stickerExists(filename)) {
                    // Resolves to .velrivio/stickers/group/packageId/mode, the same folder the
                    // existence checks inspect.
                    File rootFile = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers" +
                            File.separator + packageGroupId + File.separator + packageId, versionMode);
                    new StringBuilder("ARTICON rootFile==").append(rootFile.getPath());
                    try {
                        FileUtils.unzip(context.getAssets().open("sticker_files" + File.separator + filename),
                                rootFile.getPath());
                    } catch (IOException e) {
                        Log.e(TAG, "IOException ==" + e);
                    }
                }
            }
        }
    }

    // 筛选Assets贴图包是否已存在
    public static boolean stickerExists(final String assetsFilePath) {
        String packagePrefix = assetsFilePath.substring(0,assetsFilePath.lastIndexOf("."));
        String[] s = packagePrefix.split("_");

        String packageGroupId = "";
        String packageId = "";
        String versionMode = "";

        // Names that do not split into exactly three parts leave all three empty, so the path
        // collapses to the stickers root and any entry there counts as existing.
        if(s.length == 3) {
            packageGroupId = s[0].substring(4);
            packageId = s[1];
            versionMode = s[2].equals("01") ? "f" : "c";
        }
        File targetFile = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers" +
                File.separator + packageGroupId + File.separator + packageId + File.separator + versionMode);
        new StringBuilder("targetFile ==").append(targetFile);

        if (!targetFile.exists()) {
            return false;
        } else {
            // A folder that exists but is empty counts as not unpacked, so the zip is unpacked
            // again.
            if(targetFile.listFiles().length > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    // 判断文件名中的贴图包文件夹是否已存在
    public static boolean stickerDirExists(final String assetsFilePath) {
        // Same check as stickerExists, joining with "/" instead of File.separator, which on
        // Android is the same separator.
        String packagePrefix = assetsFilePath.substring(0,assetsFilePath.lastIndexOf("."));
        String[] s = packagePrefix.split("_");

        String packageGroupId = "";
        String packageId = "";
        String versionMode = "";

        if(s.length == 3){
            packageGroupId = s[0].substring(4);
            packageId = s[1];
            versionMode = s[2].equals("01") ? "f" : "c";
        }

        File targetFile = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers" + "/" +
                packageGroupId + "/" + packageId + "/" + versionMode);
        new StringBuilder("targetFile ==").append(targetFile);
        if (!targetFile.exists()) {
            return false;
        } else {
            if(targetFile.listFiles().length > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

}
