// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): queue of ids kept in a PersistentValue list.
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import java.util.LinkedList;

public final class IdQueue<T> {

    private final PersistentValue<LinkedList<T>> ids;

    public IdQueue(final PersistentValue<LinkedList<T>> ids) {
        this.ids = ids;
    }

    synchronized LinkedList<T> list() throws CacheException {
        return new LinkedList<T>(ids.getValue());
    }

    synchronized void offer(final T id) throws CacheException {
        final LinkedList<T> list = list();
        list.addLast(id);
        ids.setValue(list);
    }

    synchronized void remove(final T id) throws CacheException {
        final LinkedList<T> list = list();
        list.remove(id);
        ids.setValue(list);
    }
}
