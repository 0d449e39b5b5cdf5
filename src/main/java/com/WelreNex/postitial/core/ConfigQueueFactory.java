/*
 * Returns a new empty LinkedList<Long> on each call; ConfigUpdateScheduler passes it to
 * PersistentValue.
 */
package com.WelreNex.postitial.core;

import app.cache.value.ValueSource;

import java.util.LinkedList;

/**
 * Provides a queue.
 *
 */
final class ConfigQueueFactory implements ValueSource {

    @Override
    public final Object getValue() {
        return new LinkedList<Long>();
    }
}
