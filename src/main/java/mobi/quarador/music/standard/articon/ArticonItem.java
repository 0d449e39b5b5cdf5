package mobi.quarador.music.standard.articon;

import android.graphics.drawable.Drawable;

/**
 * One app activity that can receive a shared image: its package and activity, its label and
 * icon, and shareName, the "label (package)" text the share statistics record.
 */
public class ArticonItem {
    public String packageName;
    public String activityName;
    public String label;
    public String shareName;
    public Drawable icon;
}
