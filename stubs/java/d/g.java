// Adapter onto the real Okio 1.6.0: ByteString under its obfuscated name (b = EMPTY).
package d;

import okio.ByteString;

public class g {

    /** The empty byte string. */
    public static final g b = new g(ByteString.EMPTY);

    /** The real byte string. */
    public final ByteString a;

    protected g(ByteString bytes) {
        a = bytes;
    }
}
