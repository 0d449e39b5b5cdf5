// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): object to bytes by Java serialization.
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ObjectSerializer {

    public byte[] serialize(final Object object) throws CacheException {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (final IOException e) {
            throw new CacheException("Failed to serialize", e);
        }
    }
}
