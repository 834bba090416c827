package com.ellelor.csms.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. onCreate runs onFragmentCreate; onCreateView inflates getLayoutRes,
 * then runs initView and setListener, and initWebData where isAutoInit says so.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog mLoadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes(), container, false);
        initView(root);
        setListener();
        if (isAutoInit()) {
            initWebData();
        }
        return root;
    }

    protected abstract int getLayoutRes();

    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
    }

    protected void initView(View root) {
    }

    protected void setListener() {
    }

    protected boolean isAutoInit() {
        return false;
    }

    protected boolean hasLoading() {
        return false;
    }

    protected void initWebData() {
    }

    public void refreshWebData() {
    }

    /**
     * Registers a receiver for the app's own broadcasts on the activity. From Android 13 on, other
     * apps can't send to it, and Android 14 refuses a receiver that doesn't say so.
     */
    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Shows a blocking loading dialog with the given text over the screen that holds root.
     */
    public void initLoading(String text, View root) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(root.getContext());
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(text);
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }
}
