// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the serializer and deserializer of an object cache, as one two-way converter.
package com.WelreNex.postitial.core;

import app.cache.value.ValueSource;
import app.failure.CacheException;

public final class SerializerPair<S extends ObjectSerializer, D extends ObjectDeserializer> implements TwoWayConverter<Object, byte[]> {

    private final ValueSource<S> serializer;

    private final ValueSource<D> deserializer;

    public SerializerPair(final ValueSource<S> serializer, final ValueSource<D> deserializer) {
        this.serializer = serializer;
        this.deserializer = deserializer;
    }

    @Override
    public Object convert(final byte[] bytes) throws CacheException {
        return deserializer.getValue().deserialize(bytes);
    }

    @Override
    public byte[] reverse(final Object object) throws CacheException {
        return serializer.getValue().serialize(object);
    }
}
