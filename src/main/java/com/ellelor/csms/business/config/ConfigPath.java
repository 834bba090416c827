package com.ellelor.csms.business.config;

import android.os.Environment;

/**
 * Folders of the offline download, each inside the one before it: the app folder, the offline
 * folder and the download folder (one sub-folder per period, holding its data file and images).
 */
public class ConfigPath {
    public static final String demsPath = Environment.getExternalStorageDirectory() + "/CSMS/";  //应用根目录
    public static final String downLoadPathRoot = demsPath + "offline/";  //离线目录
    public static final String downLoadPath = downLoadPathRoot + "download/";  //离线下载目录
}
