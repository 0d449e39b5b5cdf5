// Adapter onto the real Universal Image Loader 1.9.5: QueueProcessingType under its obfuscated name.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class h {

    public static final h FIFO = new h(QueueProcessingType.FIFO);
    public static final h LIFO = new h(QueueProcessingType.LIFO);

    /** The real type. */
    public final QueueProcessingType a;

    private h(QueueProcessingType type) {
        a = type;
    }
}
