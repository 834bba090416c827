package com.ellelor.csms;

import android.os.Looper;

import com.ellelor.http.okhttp.helper.HttpManager;

import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test needs: the stand-in server (started once per JVM, proxy setting pointed at it) and
 * a wait for replies that arrive on OkHttp's own threads and are then posted to the main looper.
 */
public final class TestSupport {

    private static final long WAIT_MILLIS = 5000;

    private TestSupport() {
    }

    /** Starts the stand-in server if needed and points the proxy setting at it; returns its port. */
    public static int startServer() {
        return StubServer.start();
    }

    /**
     * Lets the requests still under way finish and their replies run, so that none of them reaches the
     * next test: called after each test that talks to the server.
     */
    public static void settle() {
        final Dispatcher dispatcher = HttpManager.getInstance().getClient().dispatcher();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or five seconds pass; returns the last check. */
    public static boolean idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
