/*
 * Returns a new empty LinkedList<Long> on each call; LogEventScheduler passes it to
 * PersistentValue.
 */
package com.WelreNex.postitial.core;

import app.cache.value.AbstractValueSource;

import java.util.LinkedList;

/**
 * Creates a linked list
 *
 */
final class LinkedListFactory extends AbstractValueSource {

    @Override
    public final Object getValue() {
        return new LinkedList<Long>();
    }
}
