// Adapter onto the real Okio 1.6.0: SegmentedByteString under its obfuscated name: the first size bytes of a buffer.
package d;

public final class r extends g {

    public r(d_2 buffer, int size) {
        super(buffer.a.snapshot(size));
    }
}
