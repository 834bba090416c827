/*
 * Sets a screen's status bar colour from Lollipop on; older platforms ignore the call.
 */
package com.ellelor.csms.business.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the system status bar of a screen.
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the bar's colour.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
