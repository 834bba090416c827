package com.ellelor.csms.business.common.utils;

import android.os.Build;

/**
 * 描述：设备信息
 */
public class TDevice {

    /**
     * The platform's API level (Build.VERSION.SDK_INT).
     */
    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }
}
