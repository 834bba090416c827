/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry here
 * serves. Own code, written from the one caller (LoginPresenterImpl): analytics are not collected
 * here, so the call does nothing.
 */
package com.umeng.analytics;

/**
 * Analytics entry point: no-op calls.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Would record that this user signed in; no analytics are collected here. */
    public static void onProfileSignIn(String userId) {
        // No analytics service.
    }
}
