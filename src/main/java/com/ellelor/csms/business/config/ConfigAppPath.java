/*
 * Holds the external-storage directory where downloaded app files are saved.
 */
package com.ellelor.csms.business.config;

import android.os.Environment;

public class ConfigAppPath {
    public static final String downLoadPath = Environment.getExternalStorageDirectory() + "/CSMS/appInfo/";  //应用下载路径
}
