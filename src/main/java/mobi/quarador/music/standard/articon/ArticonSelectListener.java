package mobi.quarador.music.standard.articon;

import android.content.Context;
import java.io.File;

/**
 * Told about an articon chosen in a grid, so it can be added to the recent list.
 */
public interface ArticonSelectListener
{

    public abstract void onFileSelected(Context context, File file);
}
