package com.WelreNex.postitial.core;

import android.content.BroadcastReceiver;
import android.content.Context;

import app.failure.CacheException;
import app.cache.value.MutableValue;

/**
 * Unregisters a stored broadcast receiver and clears the stored value.
 *
 */
final class UnregisterReceiverRunnable implements Runnable {
    /**
     * Holds the receiver to unregister; run() always sets it to null, even when unregistering or
     * reading fails.
     */
    private final MutableValue<BroadcastReceiver> receiverSupplier;
    
    /**
     * The application context.
     */
    private final Context context;

    /**
     * Initializes the unregister runnable.
     * 
     * @param context
     *             The application's context.
     * @param receiverSupplier
     *             The receiver to be unregistered.
     */
    public UnregisterReceiverRunnable(final Context context, final MutableValue<BroadcastReceiver> receiverSupplier) {
        this.receiverSupplier = receiverSupplier;
        this.context = context;
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered, so a second
     * run is harmless.
     */
    @Override
    public final void run() {
        BroadcastReceiver receiver;
        try {
            receiver = this.receiverSupplier.getValue();
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // The receiver was not registered.
        } catch (CacheException ce) {
            // The stored receiver could not be read.
        } finally {
            // Clearing in finally drops the stored receiver on every path, so it is never
            // unregistered twice.
            try {
                receiverSupplier.setValue(null);
            } catch (CacheException ce) {
                // The stored receiver could not be cleared.
            }
        }
    }

}
