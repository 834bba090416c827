/*
 * Reads the installed app's versionCode from the package manager, falling back to 0 on any
 * failure.
 */
package com.ellelor.csms.business.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 描述：应用版本信息
 */
public class VersionUtil {

    /**
     * The installed app's versionCode; 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // A missing package or a runtime failure of the lookup gives 0.
            return 0;
        }
    }
}
