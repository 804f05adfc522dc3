/*
 * A process-wide registry of ordering contexts, keyed by store id. load finds or creates a store's
 * context under a lock, records it as the last one used, and then waits for it to be ready outside
 * the lock. reset drops every context. getLastContext lets code that has no store id, such as
 * OrderApi.withOrderRef, reach the most recent context.
 */
package com.fenvaza.mallcomm.ordering;

import android.util.SparseArray;

import com.fenvaza.mallcomm.callbacks.Consumer;

/**
 * Keeps one ordering context (menu, basket, checkout) per store for the life of the app, so the
 * ordering screens of a store share its basket.
 */
public class BasketRepository {
    private static final BasketRepository instance = new BasketRepository();

    /**
     * SparseArray is not thread-safe, so every access, including the static reset, locks this
     * array.
     */
    private final SparseArray<OrderingContext> contexts = new SparseArray<>();
    /**
     * Read and written only while holding the contexts lock.
     */
    private OrderingContext lastContext;

    public static BasketRepository getInstance() {
        return instance;
    }

    /** Forgets every store's context (a new sign-in starts without baskets). */
    public static void reset() {
        // Locks the same array as load, so a reset cannot interleave with a context being created.
        synchronized (instance.contexts) {
            instance.contexts.clear();
            instance.lastContext = null;
        }
    }

    /**
     * Hands the store's context to the callback on the main thread once it is set up (centre info
     * and menu loaded), creating it on first use.
     */
    public void load(int localId, Consumer<OrderingContext> callback) {
        OrderingContext context;
        synchronized (contexts) {
            context = contexts.get(localId);
            if (context == null) {
                context = new OrderingContext(localId);
                contexts.put(localId, context);
            }
            // Set even when the context already existed, so reopening store 7 after store 9 makes
            // store 7 the last one.
            lastContext = context;
        }
        // Called after the lock is released, so neither the callback nor any waiting inside
        // whenReady happens while the lock is held.
        context.whenReady(callback);
    }

    /** The context of the store last opened, or null before any ordering screen was shown. */
    public OrderingContext getLastContext() {
        synchronized (contexts) {
            return lastContext;
        }
    }
}
