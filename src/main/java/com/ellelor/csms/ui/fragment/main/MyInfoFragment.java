/*
 * Profile tab that shows the stored portrait and name and routes taps to the profile, settings,
 * feedback, about and update actions. The update action sends the installed version code and
 * package name to the server as one JSON parameter. onHttpFinish compares the returned version
 * code with the installed one, and when the server's code is higher, showUpdateDialog offers to
 * download the new APK. Server and network failures are reported as toasts.
 */
package com.ellelor.csms.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.downloadapk.DownloadApk;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.utils.VersionUtil;
import com.ellelor.csms.business.common.view.CircleImageView;
import com.ellelor.csms.business.common.view.dialog.MyDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.UpdateResponModel;
import com.ellelor.csms.ui.activity.myinfo.AboutActivity;
import com.ellelor.csms.ui.activity.myinfo.FeedBackActivity;
import com.ellelor.csms.ui.activity.myinfo.MyInfoActivity;
import com.ellelor.csms.ui.activity.myinfo.SetupActivity;
import com.ellelor.csms.ui.base.BaseFragment;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener, HttpCallback {
    private CircleImageView mIvPortrait;

    /**
     * Shows the default header image while loading and when the URI is empty, skips the disk
     * cache, and decodes at RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
     * The image is scaled to the target size exactly.
     */
    private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.my_leftbar_pho_header)
            .showImageForEmptyUri(R.drawable.my_leftbar_pho_header)
            .cacheOnDisc(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
    private FragmentActivity activity;

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my_info;
    }

    @Override
    protected void initView(View v) {
        mIvPortrait = (CircleImageView) v.findViewById(R.id.iv_head_portrait);
        TextView tvRealName = (TextView) v.findViewById(R.id.tv_person_name);
        TextView tvSettings = (TextView) v.findViewById(R.id.tv_settings);
        TextView tvFeedback = (TextView) v.findViewById(R.id.tv_feedback);
        TextView tvUpdate = (TextView) v.findViewById(R.id.tv_update);
        TextView tvAbout = (TextView) v.findViewById(R.id.tv_about);
        // The portrait path and real name come from values stored in shared preferences; with no
        // stored portrait, the view keeps the image the layout gives it.
        String poritrait = SharedPreferencesManager.getString("portrait_img");
        String realName = SharedPreferencesManager.getString("realname");
        if (poritrait != null) {
            // The stored path is relative and is appended to the server's static-files prefix.
            ImageLoader.getInstance().displayImage("http://203.0.113.10:100/static/"+poritrait,mIvPortrait,mOption);
        }
        tvRealName.setText(realName);
        // All five views share this fragment as their listener, and onClick tells them apart by
        // view id.
        mIvPortrait.setOnClickListener(this);
        tvSettings.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_head_portrait:
                Intent intent = new Intent(activity, MyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_settings:
                Intent setupIntent = new Intent(activity, SetupActivity.class);
                startActivity(setupIntent);
                break;
            case R.id.tv_feedback:
                Intent feedbackIntent = new Intent(activity, FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.tv_update:
                // The installed version code is sent as text, and the reply comes back through
                // onHttpFinish.
                String nowVersion = VersionUtil.getVersionCode(activity) + "";
                requestVersion(nowVersion);
                break;
            case R.id.tv_about:
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                startActivity(aboutIntent);
                break;
        }
    }


    private void requestVersion(String nowVersionCode) {
        // Reuses the response model as the request body: only the version code and package name
        // are set, and Gson turns the whole object into JSON sent as a single parameter named
        // params.
        UpdateResponModel mUpdateEntity = new UpdateResponModel();
        mUpdateEntity.setVersionCode(nowVersionCode);
        mUpdateEntity.setAppPackageName("com.ellelor.csms");
        Map<String, String> params = new HashMap<>();
        params.put("params", new Gson().toJson(mUpdateEntity));
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/appInfo/getLastVersion")
                .setParams(params)
                .setMethodType("POST")
                .setClz(UpdateResponModel.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    @Override
    public void onHttpFinish(ServerResponse serverRespose, Map<String, String> requestParams, String requestUrl) {
        if (serverRespose.getStatus() == 0) {
            UpdateResponModel bean = (UpdateResponModel) serverRespose.getResult();
            TLog.log("bean -->" + new Gson().toJson(bean));
            int versionCode = VersionUtil.getVersionCode(activity);
            if (bean != null ) {
                // The server's version code must be numeric, because parseInt throws otherwise.
                // Only a strictly higher code shows the dialog: with 12 installed, "13" prompts
                // and "12" does nothing.
                int valersionName = Integer.parseInt(bean.getVersionCode());
                if (valersionName > versionCode) {
                    showUpdateDialog(activity, bean);
                }
            } else {
                // A success status with no result object is treated as a failed update check.
                Toast.makeText(activity, "获取更新失败", Toast.LENGTH_SHORT).show();
            }
        } else if (serverRespose.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
            // Network failures show a fixed string resource, and other statuses show the server's
            // own message.
            AppContext.showToast(R.string.please_check_network);
        } else {
            AppContext.showToast(serverRespose.getMessage());
        }
    }

    public void showUpdateDialog(Context mContext, UpdateResponModel  updateResponModel) {
        String versionName = updateResponModel.getVersionName();
        String updateContent = updateResponModel.getUpdateContent();
        // Declared final so the positive-button listener can capture it; the download path from
        // the response is appended to the same static-files prefix used for the portrait.
        final String url = "http://203.0.113.10:100/static/"+updateResponModel.getAppAndroidPath();
        MyDialog updateDialog = new MyDialog(mContext, "发现" + versionName + "新版本啦", updateContent
                , "更新", "暂不更新", new OnMyPositiveListener() {
            @Override
            public void onClick() {
                // Starts the APK download with the fragment's stored activity rather than the
                // context passed in.
                DownloadApk.downLoadApk(activity, url);
            }
        }, new OnMyNegativeListener() {
            @Override
            public void onClick() {
                // Declining runs only the listener's default behaviour, and nothing here records
                // the refusal.
                super.onClick();
            }
        });
        updateDialog.show();
    }
}
