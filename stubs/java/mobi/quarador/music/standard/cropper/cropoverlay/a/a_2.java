// Replacement for the image cropper's Edge (obfuscated cropper.cropoverlay.a.a_2; the cropper library is not served): the four edges of the crop window, in view pixels, set by CropOverlayView.
package mobi.quarador.music.standard.cropper.cropoverlay.a;

public enum a_2 {
    LEFT, TOP, RIGHT, BOTTOM;

    /** The edge's coordinate. */
    public float e;

    /** Width of the crop window. */
    public static float a() {
        return RIGHT.e - LEFT.e;
    }

    /** Height of the crop window. */
    public static float b() {
        return BOTTOM.e - TOP.e;
    }
}
