/*
 * Shows the app version on a static screen. setView sets the layout and title. initView fills one
 * text with the version name from the package manager and the code from VersionUtil.
 */
package com.ellelor.csms.ui.activity.myinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.VersionUtil;
import com.ellelor.csms.ui.base.BaseActivity;

/**
 * 关于: the app's name and its installed version (versionName and versionCode from the package info).
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_about);
        setTitle(getString(R.string.about_title));
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
        // The version name and version code fill the two placeholders of the about_version string,
        // in that order.
        tvVersion.setText(getString(R.string.about_version, getVersionName(), VersionUtil.getVersionCode(this)));
    }

    @Override
    public void setListener() {
    }

    private String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A package without a versionName yields an empty string instead of null in the text.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup also leaves the name empty rather than stopping the screen.
            return "";
        }
    }
}
