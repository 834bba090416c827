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

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getAppAndroidPath() {
        return appAndroidPath;
    }

    public void setAppAndroidPath(String appAndroidPath) {
        this.appAndroidPath = appAndroidPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
