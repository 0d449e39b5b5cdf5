// Replacement for the image cropper's IGetImageBounds (obfuscated cropper.photoview.g; the cropper library is not served): the area the zoomed image must always cover.
package mobi.quarador.music.standard.cropper.photoview;

import android.graphics.Rect;

public interface g {
    Rect getImageBounds();
}
