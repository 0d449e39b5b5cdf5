// Adapter onto the real Okio 1.6.0: Buffer under its obfuscated name; a is the real buffer, b its size.
package d;

import okio.Buffer;

public final class d_2 {

    /** The real buffer. */
    public final Buffer a = new Buffer();

    /** Its size in bytes, kept by the writer. */
    public long b;
}
