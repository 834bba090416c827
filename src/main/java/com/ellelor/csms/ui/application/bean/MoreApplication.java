/*
 * Holds one catalogue module. ApplicationFragment uses appName as a tab label and appPackageName
 * as the key for that module's page requests.
 */
package com.ellelor.csms.ui.application.bean;

/**
 * One application of the application centre (client/appInfo/getList).
 */
public class MoreApplication {

    private String id;
    private String appName;
    private String appPackageName;
    private String versionName;
    private String appAndroidPath;

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }
}
