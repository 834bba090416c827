package com.ellelor.csms.business.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.csms.ui.base.BaseApplication;

/**
 * The app's one preferences file: login data, network-state switches and per-user picks.
 */
public class SharedPreferencesManager {

    private static final String PREFS_NAME = "csms_prefs";

    private static SharedPreferences getPreferences() {
        return BaseApplication.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null when the key was never written.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
