// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): bytes to object by Java serialization.
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public final class ObjectDeserializer {

    public Object deserialize(final byte[] bytes) throws CacheException {
        try {
            final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (final Exception e) {
            throw new CacheException("Failed to deserialize", e);
        }
    }
}
