package com.ellelor.csms.ui.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.ellelor.csms.R;
import com.ellelor.csms.ui.base.BaseActivity;

/**
 * 主页: hosts the four tabs of MainFragmentManager.
 */
public class MainActivity extends BaseActivity {

    private Handler mHandler;

    @Override
    public void setView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void setListener() {
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setMessageNum(int num) {
    }
}
