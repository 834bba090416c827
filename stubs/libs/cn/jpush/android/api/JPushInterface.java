/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no registry here
 * serves. Own code, written from the callers (MyReceiver, five fragments, LoginActivity): the
 * broadcast action and extra names the push receiver and the fragments read, with the SDK's
 * documented values, and the calls the app makes, which do nothing here since there is no push
 * service: nothing is registered and no push arrives from outside (the app's own broadcasts still
 * work, since they only use these names).
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Push service entry point: action and extra names, and no-op calls.
 */
public class JPushInterface {
    /** Broadcast action: the device got its registration id. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** Broadcast action: a custom (in-app) message arrived. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Broadcast action: a notification was shown. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Broadcast action: the user opened a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** Extra: the custom message's text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** Extra: the notification's title. */
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    /** Extra: the notification's text. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private JPushInterface() {
    }

    /**
     * Would tag this device with the user's alias on the push server; there is no push service
     * here, so nothing is sent.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        // No push service: nothing to register.
    }
}
