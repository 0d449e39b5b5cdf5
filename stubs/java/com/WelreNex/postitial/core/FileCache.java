// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): entries kept one file each in a folder, read through an in-memory map.
package com.WelreNex.postitial.core;

import app.cache.value.ValueSource;
import app.failure.CacheException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public final class FileCache {

    private final File folder;

    private final Map<Object, Object> memory;

    private final ObjectFileFactory files;

    private final TwoWayConverter<Object, byte[]> codec;

    @SuppressWarnings({"rawtypes", "unchecked"})
    FileCache(final File folder, final ValueSource memoryFactory, final ObjectFileFactory files,
            final TwoWayConverter codec) throws CacheException {
        this.folder = folder;
        this.memory = (Map<Object, Object>) ((ValueSource) memoryFactory.getValue()).getValue();
        this.files = files;
        this.codec = codec;
    }

    public synchronized Object get(final Object key) throws CacheException {
        if (memory.containsKey(key)) {
            return memory.get(key);
        }
        final File file = files.create(folder, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            final InputStream in = new FileInputStream(file);
            try {
                final byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    final int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                final Object value = codec.convert(bytes);
                memory.put(key, value);
                return value;
            } finally {
                in.close();
            }
        } catch (final IOException e) {
            throw new CacheException("Failed to read " + file, e);
        }
    }

    public synchronized void put(final Object key, final Object value) throws CacheException {
        final File file = files.create(folder, key);
        folder.mkdirs();
        try {
            final OutputStream out = new FileOutputStream(file);
            try {
                out.write(codec.reverse(value));
            } finally {
                out.close();
            }
        } catch (final IOException e) {
            throw new CacheException("Failed to write " + file, e);
        }
        memory.put(key, value);
    }

    public synchronized void remove(final Object key) {
        memory.remove(key);
        files.create(folder, key).delete();
    }
}
