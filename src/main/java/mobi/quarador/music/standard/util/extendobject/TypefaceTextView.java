/*
 * Gives every instance one font, read from the assets once and kept in a static field that all
 * instances share.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

/**
 * A TextView in the app's font (the asset named by R.string.font_type).
 */
public class TypefaceTextView extends TextView {

    private static Typeface typeface;

    public TypefaceTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // Only the first view reads the asset; each later view reuses the cached Typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_type));
        }
        setTypeface(typeface);
    }
}
