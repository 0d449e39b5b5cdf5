// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): job queue: the order of ids in an IdQueue, each job in a FileCache under its id.
package com.WelreNex.postitial.core;

import app.failure.CacheException;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CachedJobQueue<T> extends AbstractQueue<T> {

    private final IdQueue<Long> ids;

    private final FileCache jobs;

    public CachedJobQueue(final IdQueue<Long> ids, final FileCache jobs) {
        this.ids = ids;
        this.jobs = jobs;
    }

    @Override
    public synchronized boolean offer(final T job) {
        try {
            long id = System.currentTimeMillis();
            final List<Long> queued = ids.list();
            if (!queued.isEmpty() && queued.get(queued.size() - 1) >= id) {
                id = queued.get(queued.size() - 1) + 1;
            }
            jobs.put(id, job);
            ids.offer(id);
            return true;
        } catch (final CacheException e) {
            return false;
        }
    }

    @Override
    public synchronized T poll() {
        try {
            for (final Long id : ids.list()) {
                final T job = job(id);
                ids.remove(id);
                jobs.remove(id);
                if (job != null) {
                    return job;
                }
            }
        } catch (final CacheException e) {
            // nothing readable
        }
        return null;
    }

    @Override
    public synchronized T peek() {
        final Iterator<T> it = iterator();
        return it.hasNext() ? it.next() : null;
    }

    @Override
    public synchronized int size() {
        return snapshot().size();
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return snapshot().iterator();
    }

    private List<T> snapshot() {
        final List<T> out = new ArrayList<T>();
        try {
            for (final Long id : ids.list()) {
                final T job = job(id);
                if (job != null) {
                    out.add(job);
                }
            }
        } catch (final CacheException e) {
            // nothing readable
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private T job(final Long id) {
        try {
            return (T) jobs.get(id);
        } catch (final CacheException e) {
            return null;
        }
    }
}
