/*
 * Stand-in for com.squareup.otto.BasicBus, which otto 1.3.8 (on the class path) does not contain and
 * no registry here serves. Own code, written from the callers (MessageBus.getBusInstance(), used by
 * IWantFragment, MyselfInspectFragment/Activity, AcceptanceFragment): an otto Bus that may be used
 * from any thread; post() delivers to @Subscribe methods on the main thread.
 */
package com.squareup.otto;

import android.os.Handler;
import android.os.Looper;

/**
 * An otto {@link Bus} whose events are always delivered on the main thread.
 */
public class BasicBus extends Bus {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BasicBus() {
        super(ThreadEnforcer.ANY);
    }

    /** Delivers at once on the main thread, otherwise hands the event to the main thread. */
    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BasicBus.super.post(event);
                }
            });
        }
    }
}
