/*
 * Holds the external-storage folder for app downloads, ending in a slash.
 */
package com.ellelor.csms.business.common.downloadapp;

import android.os.Environment;

public class ConfigAppPath {
	
	public static final String downLoadPath = Environment.getExternalStorageDirectory() + "/CSMS/appInfo/";
	
}
