// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): joins the items of a collection with a separator.
package com.WelreNex.postitial.core;

import java.util.Collection;

public final class ListJoiner {

    public static String join(final Collection<?> items, final String separator) {
        final StringBuilder out = new StringBuilder();
        if (items != null) {
            for (final Object item : items) {
                if (out.length() > 0) {
                    out.append(separator);
                }
                out.append(item);
            }
        }
        return out.toString();
    }
}
