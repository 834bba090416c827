package com.ellelor.csms.ui.application.bean;

/**
 * One published version of an application (client/appInfo/get; also the rows of ApplicationInfo);
 * appAndroidPath is relative to /static/.
 */
public class AppInfoDetailInfo {

    private String id;
    private String appName;
    private String appPackageName;
    private String versionCode;
    private String versionName;
    private String updateContent;
    private String appAndroidPath;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getAppAndroidPath() {
        return appAndroidPath;
    }

    public String getCreateTime() {
        return createTime;
    }
}
