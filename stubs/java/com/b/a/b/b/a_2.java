// Adapter onto the real Universal Image Loader 1.9.5: BaseImageDecoder under its obfuscated name.
package com.b.a.b.b;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

public class a_2 extends BaseImageDecoder {

    public a_2(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
