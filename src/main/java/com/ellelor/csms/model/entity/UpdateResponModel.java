package com.ellelor.csms.model.entity;

/**
 * Request and answer of the version check (client/appInfo/getLastVersion): the app sends its
 * versionCode and appPackageName, the server answers with the latest published version; versionCode is
 * an integer written as text, appAndroidPath is the APK path relative to /static/.
 */
public class UpdateResponModel {

    private String versionCode;
    private String appPackageName;
    private String versionName;
    private String updateContent;
    private String appAndroidPath;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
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
}
