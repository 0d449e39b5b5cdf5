package mobi.quarador.music.standard.articon;

import android.os.Environment;

import java.io.File;

/**
 * Paths used for the articon resources
 */
public final class ArticonPaths {
	
    /**
     * The sdcard folder for the default articons
     */
	public static final File defaultArticonsDir = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers", "default_articons");
    
}
