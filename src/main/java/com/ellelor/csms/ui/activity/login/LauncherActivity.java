/*
 * Shows the launcher layout under a white status bar, then waits one second on a worker thread.
 * After the wait it reads the saved login status: the value "logined" re-initialises the web API
 * and opens the main screen, and anything else, including a missing value, opens the login screen.
 * Both branches finish this activity, so it is left after the splash.
 */
package com.ellelor.csms.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StatusBarUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.base.BaseActivity;

/**
 * 启动页
 */
public class LauncherActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_launcher);
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void setStatusBar() {
        // 设置状态栏颜色
        StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.white));
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initView() {
        super.initView();
        // The one-second sleep runs on a separate thread so the UI thread is free to draw the
        // launcher layout while it waits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                // A null result fails the null check and goes to the login branch, the same as any
                // other string.
                String status = SharedPreferencesManager.getString("login_status");
                //如果是登录态,需要再次进行数据初始化；
                if (null != status && StringUtils.equals(status, "logined")) {
                    //重新初始化WebApi
                    AppContext.getInstance().reinitWebApi();
                    Intent mainIntent = new Intent(LauncherActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    // finish() takes the launcher off the back stack, so pressing back on the next
                    // screen does not return to the splash.
                    finish();
                } else {
                    Intent loginIntent = new Intent(LauncherActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                }
            }
        }).start();
    }
}
