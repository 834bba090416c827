package com.ellelor.csms.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StatusBarUtil;

/**
 * Base of the app's screens. onCreate runs the hooks in this order: setView, setStatusBar,
 * onActivityCreate, initView, setBack, setListener, initWebData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected RelativeLayout mBackLayout;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
        setStatusBar();
        onActivityCreate(savedInstanceState);
        initView();
        setBack();
        setListener();
        initWebData();
    }

    public abstract void setView();

    protected abstract void onActivityCreate(@Nullable Bundle savedInstanceState);

    protected void initView() {
    }

    public abstract void setListener();

    protected void initWebData() {
    }

    public void refreshWebData() {
    }

    /**
     * Whether the screen loads its first data behind a loading dialog; the dialog itself is shown by
     * initLoading whatever this answers.
     */
    protected boolean hasLoading() {
        return false;
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /**
     * The top bar's back button closes the screen.
     */
    protected void setBack() {
        View back = findViewById(R.id.rl_back);
        if (back instanceof RelativeLayout) {
            mBackLayout = (RelativeLayout) back;
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Sets the text of the top bar's title.
     */
    public void setTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Shows a blocking loading dialog with the given text.
     */
    public void initLoading(String text) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(text);
        if (!isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
