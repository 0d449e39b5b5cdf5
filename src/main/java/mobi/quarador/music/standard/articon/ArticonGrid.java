/*
 * Builds a grid page of articon PNG files from one folder, filtered by a file-name pattern. The
 * constructor loads the file list first, then inflates the grid layout and wires an ArticonAdapter
 * whose taps go to the host's sticker panel and, for names that match the stricter pattern, to the
 * select listener. An empty or null path leaves the list empty.
 */
package mobi.quarador.music.standard.articon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticonGrid {

    public View view;
    /**
     * Shared with ArticonAdapter, which reads this field on every call; the adapter's
     * three-argument constructor can replace it.
     */
    List<File> files = new ArrayList<File>();
    ArticonSelectListener listener;
    Context context;
    StickerPopup host;
    public ArticonGrid(final Context context, String path, ArticonSelectListener listener, StickerPopup host) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listener = listener;
        this.host = host;
        this.context = context;

        if(!TextUtils.isEmpty(path)) {
           loadArticons(path);
        }

        view = inflater.inflate(R.layout.articon_grid, null);
        final ArticonAdapter gridAdapter = new ArticonAdapter(this, context);
        gridAdapter.listener = new FileCallback() {
            public void onFileSelected(File file) {
                // The sticker panel gets every tapped file, while the listener below gets only
                // names whose variant character is 0, 2 or a comma.
                if(ArticonGrid.this.host.stickerPanel != null) {
                    ArticonGrid.this.host.stickerPanel.onFileSelected(file);
                }
                if (ArticonGrid.this.listener != null) {
                    Pattern p = Pattern.compile("^a\\d{3}\\w+_\\d{2}_\\d{2}_\\d{2}_[0,2]_\\d+\\.png$");
                    Matcher m = p.matcher(file.getName());
                    if (m.find()) {
                        ArticonGrid.this.listener.onFileSelected(ArticonGrid.this.context, file);
                    }
                }
            }
        };
        GridView articons = (GridView)view.findViewById(R.id.articon_gridView);
        articons.setAdapter(gridAdapter);
    }

    private void loadArticons(String rootFolder) {
        files.clear();
        String[] tmpPackage = rootFolder.split("/");
        // Default pattern: "a", three digits, a word, three two-digit groups, one character from
        // 0, comma or 2, a number, then .png; e.g. a032abc_01_02_03_2_7.png passes.
        String nameRgx = "^a\\d{3}\\w+_\\d{2}_\\d{2}_\\d{2}_[0,2]_\\d+\\.png$";
        if (tmpPackage.length >= 2) {
            // The second-to-last path segment decides whether variant 1 is also accepted: it must
            // be "generic" or the package's last segment minus its first four characters, e.g.
            // package x.y.a032abc gives "abc".
            String t = tmpPackage[tmpPackage.length - 2];
            if (t.equalsIgnoreCase("generic") || t.equalsIgnoreCase(this.context.getPackageName().substring(this.context.getPackageName().lastIndexOf(".") + 5))) {
                nameRgx = "^a\\d{3}\\w+_\\d{2}_\\d{2}_\\d{2}_[0-2]_\\d+\\.png$";
            }
        }
        // Only one subfolder is read: c when it exists and holds at least one entry, otherwise f.
        File cFolder = new File(rootFolder+"/c");
        File fFolder = new File(rootFolder+"/f");
        if (cFolder.exists() && cFolder.listFiles().length > 0) {
        	File[] fs = cFolder.listFiles();
        	// Sorting by path gives a fixed, name-based order in the grid.
        	Arrays.sort(fs);
            for (File file : fs) {
                // Subfolders and non-matching names are skipped.
                if (file.isFile()) {
                    Pattern p = Pattern.compile(nameRgx);
                    Matcher m = p.matcher(file.getName());
                    if (m.find()) {
                        files.add(file);
                    }
                }
            }
        } else if (fFolder.exists()) {
        	File[] fs = fFolder.listFiles();
        	Arrays.sort(fs);
            for (File file : fs) {
                if (file.isFile()) {
                    Pattern p = Pattern.compile(nameRgx);
                    Matcher m = p.matcher(file.getName());
                    if (m.find()) {
                        files.add(file);
                    }
                }
            }
        }
    }
}
