/*
 * Reads the user fields that the login left in SharedPreferencesManager and shows them as
 * read-only rows, with a round portrait loaded through Universal Image Loader. initView binds the
 * views and fills them straight away. The screen shows the preferences as they were when it was
 * created: there are no listeners, and nothing refreshes the rows later.
 */
package com.ellelor.csms.ui.activity.myinfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.CircleImageView;
import com.ellelor.csms.business.config.AppConfig;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 个人信息: the logged-in user's details as the login saved them (realname, username, phone, postname,
 * company, company_code, portrait_img). Opened from the portrait of the "My" tab, no extras.
 */
public class MyInfoActivity extends BaseActivity {

    /**
     * One default portrait covers loading, an empty URI and failure, so the avatar slot always
     * shows something. Disc caching is off. RGB_565 uses 2 bytes per pixel instead of 4, so a
     * 200x200 portrait takes 80,000 bytes rather than 160,000. EXACTLY decodes the image to the
     * view's size.
     */
    private final DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.screens2_portrait_default)
            .showImageForEmptyUri(R.drawable.screens2_portrait_default)
            .showImageOnFail(R.drawable.screens2_portrait_default)
            .cacheOnDisc(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /**
     * These are bound in initView and read by showUserInfo, so filling must come after binding.
     */
    private CircleImageView mIvPortrait;
    private TextView mTvRealName;
    private TextView mTvUserName;
    private TextView mTvPhone;
    private TextView mTvPostName;
    private TextView mTvCompany;
    private TextView mTvCompanyCode;

    @Override
    public void setView() {
        setContentView(R.layout.activity_my_info);
        setTitle(getString(R.string.myinfo_title));
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        // The ids resolve against activity_my_info, the content view that setView sets.
        mIvPortrait = (CircleImageView) findViewById(R.id.iv_portrait);
        mTvRealName = (TextView) findViewById(R.id.tv_realname);
        mTvUserName = (TextView) findViewById(R.id.tv_username);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPostName = (TextView) findViewById(R.id.tv_postname);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvCompanyCode = (TextView) findViewById(R.id.tv_company_code);
        // Filling runs right after the findViewById calls. Moving it above them would call setText
        // on null fields.
        showUserInfo();
    }

    @Override
    public void setListener() {
    }

    /**
     * Fills the rows from the saved login; a value the login did not carry shows "未填写".
     */
    private void showUserInfo() {
        setValue(mTvRealName, "realname");
        setValue(mTvUserName, "username");
        setValue(mTvPhone, "phone");
        setValue(mTvPostName, "postname");
        setValue(mTvCompany, "company");
        setValue(mTvCompanyCode, "company_code");
        // The saved portrait is a path relative to AppConfig.IMAGE_FONT_URL, and the two are
        // joined by plain concatenation.
        String portrait = SharedPreferencesManager.getString("portrait_img");
        if (!StringUtils.isEmpty(portrait)) {
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_FONT_URL + portrait, mIvPortrait, mOption);
        } else {
            // With no path there is nothing to request, so the default drawable is set directly.
            mIvPortrait.setImageResource(R.drawable.screens2_portrait_default);
        }
    }

    /**
     * Reads one preference key into one row and falls back to the myinfo_empty_value string
     * whenever StringUtils.isEmpty reports the value as empty.
     */
    private void setValue(TextView textView, String key) {
        String value = SharedPreferencesManager.getString(key);
        textView.setText(StringUtils.isEmpty(value) ? getString(R.string.myinfo_empty_value) : value);
    }
}
