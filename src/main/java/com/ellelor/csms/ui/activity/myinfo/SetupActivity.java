/*
 * This screen is both the presenter's ModPasswordView, for the password change, and the
 * HttpCallback for three requests it sends itself: image upload, user mod and logout. onHttpFinish
 * tells them apart only by comparing the request URL. Saving a signature chains two requests:
 * uploadSign, then onHttpFinish calls saveSign with the returned path, then the mod answer stores
 * and shows it. One loading indicator stays up across that chain. mSignForward, read once in
 * initView, decides whether a saved signature also closes the screen.
 */
package com.ellelor.csms.ui.activity.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.dialog.MyDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.config.AppConfig;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.ISidenavContract;
import com.ellelor.csms.model.entity.person.ModpasswordEntity;
import com.ellelor.csms.presenter.impl.IModPasswordPresenterImpl;
import com.ellelor.csms.ui.activity.login.LoginActivity;
import com.ellelor.csms.ui.base.BasePresenterActivity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.HttpManager;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置: the user's signature photo, the password and logging out.
 * <ul>
 * <li>签名照: a picked photo goes to client/img/upload (multipart "file"); the stored path it answers is
 * then saved as the user's signature with client/user/mod {params = {"userSignPic": path}} and kept
 * in the preferences as sign_IMG, which the sign screens check. Opened from a sign screen (extra
 * signForward = true) the screen says why it was opened and, once the photo is saved, closes with
 * RESULT_OK so the user is back at the signing.</li>
 * <li>修改密码: old, new and repeated new password, checked here, then sent through
 * IModPasswordPresenterImpl (client/user/mod {params = JSON ModpasswordEntity}).</li>
 * <li>退出登录: after a confirm, POST loginOut; whatever it answers, the saved login is dropped
 * (login_status cleared, what the login saved for the user removed, request headers emptied) and the
 * login screen opens as the only screen.</li>
 * </ul>
 */
public class SetupActivity extends BasePresenterActivity<ISidenavContract.ModPasswordPresenter, ISidenavContract.ModPasswordView>
        implements ISidenavContract.ModPasswordView, HttpCallback {

    /**
     * Matched in onActivityResult to pick out the photo selector's answer.
     */
    private static final int REQUEST_SIGN_PHOTO = 0x31;
    /**
     * These full URLs also act as routing keys: onHttpFinish compares requestUrl with each of
     * them, so a request built from any other string gets no handling there.
     */
    private static final String USER_MOD_URL = AppConfig.WEBSERVICE_URL + AppConfig.USER_MOD_URL;
    private static final String IMG_UPLOAD_URL = AppConfig.WEBSERVICE_URL + AppConfig.IMG_UPLOAD_URL;
    private static final String LOGIN_OUT_URL = AppConfig.WEBSERVICE_URL + AppConfig.LOGIN_OUT_URL;

    /**
     * Same placeholder scheme as the portrait options, but no scale type is set, so the library's
     * default applies.
     */
    private final DisplayImageOptions mSignOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.screens2_sign_default)
            .showImageForEmptyUri(R.drawable.screens2_sign_default)
            .showImageOnFail(R.drawable.screens2_sign_default)
            .cacheOnDisc(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * False unless the caller sets the extra. When true, the hint shows and a successful save ends
     * the screen with RESULT_OK.
     */
    private boolean mSignForward;
    private TextView mTvSignHint;
    private ImageView mIvSign;
    private TextView mTvSignEmpty;
    private Button mBtnSignUpload;
    private EditText mEtOldPassword;
    private EditText mEtNewPassword;
    private EditText mEtConfirmPassword;
    private Button mBtnModPassword;
    private Button mBtnLogout;

    @Override
    protected ISidenavContract.ModPasswordPresenter createPresenter() {
        return new IModPasswordPresenterImpl();
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_setup);
        setTitle(getString(R.string.setup_title));
    }

    @Override
    protected void initView() {
        mSignForward = getIntent().getBooleanExtra("signForward", false);
        mTvSignHint = (TextView) findViewById(R.id.tv_sign_hint);
        mIvSign = (ImageView) findViewById(R.id.iv_sign);
        mTvSignEmpty = (TextView) findViewById(R.id.tv_sign_empty);
        mBtnSignUpload = (Button) findViewById(R.id.btn_sign_upload);
        mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
        mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
        mEtConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        mBtnModPassword = (Button) findViewById(R.id.btn_mod_password);
        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        mTvSignHint.setVisibility(mSignForward ? View.VISIBLE : View.GONE);
        // The initial state comes from the stored sign_IMG. After a successful mod, showSign is
        // called again with the new path.
        showSign(SharedPreferencesManager.getString("sign_IMG"));
    }

    @Override
    public void setListener() {
        mBtnSignUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked photo comes back through onActivityResult under REQUEST_SIGN_PHOTO.
                ImageSelectorUtils.openPhoto(SetupActivity.this, REQUEST_SIGN_PHOTO);
            }
        });
        mBtnModPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
    }

    /**
     * Shows the saved signature, or the "not uploaded yet" text.
     */
    private void showSign(String signImg) {
        // The button label follows the state: "upload" when no signature is stored, "reupload"
        // once one is.
        if (StringUtils.isEmpty(signImg)) {
            mIvSign.setImageResource(R.drawable.screens2_sign_default);
            mTvSignEmpty.setVisibility(View.VISIBLE);
            mBtnSignUpload.setText(R.string.setup_sign_upload);
        } else {
            mTvSignEmpty.setVisibility(View.GONE);
            // The stored value is a path relative to IMAGE_FONT_URL, the same way portraits are
            // handled.
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_FONT_URL + signImg, mIvSign, mSignOption);
            mBtnSignUpload.setText(R.string.setup_sign_reupload);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data end here with no message.
        if (requestCode != REQUEST_SIGN_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(ImageSelectorUtils.SELECT_RESULT);
        // Only the first selected path is used. An empty list or a blank first path does nothing.
        if (paths == null || paths.isEmpty() || StringUtils.isEmpty(paths.get(0))) {
            return;
        }
        uploadSign(paths.get(0));
    }

    /**
     * Step 1 of saving a signature: the picture itself (shrunk first when large).
     */
    private void uploadSign(String path) {
        File file = new File(path);
        // A missing file fails before any loading indicator appears, so nothing needs hiding.
        if (!file.exists()) {
            AppContext.showToast(R.string.setup_sign_failed);
            return;
        }
        // Runs synchronously on the path before the request is built, so its work on the file is
        // finished before the upload starts.
        BitmapUtils.compressUpImage(path);
        // This indicator stays up through both requests. onHttpFinish hides it on an upload
        // failure or on the mod's answer.
        initLoading(getString(R.string.setup_sign_uploading));
        Map<String, File> fileParams = new HashMap<>();
        fileParams.put("file", file);
        // The answer is routed by IMG_UPLOAD_URL. A status of 0 with a non-blank result leads on
        // to saveSign.
        HttpInvoker.createBuilder(IMG_UPLOAD_URL)
                .setFileParams(fileParams)
                .setMethodType("FILEUP")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    /**
     * Step 2: the uploaded picture becomes the user's signature.
     */
    private void saveSign(String signPath) {
        // signPathOf parses this same map back out of requestParams. The shape params =
        // {"userSignPic": path} must therefore match on both sides: "x/y.png" is sent as
        // {"userSignPic":"x/y.png"}.
        Map<String, String> sign = new HashMap<>();
        sign.put("userSignPic", signPath);
        Map<String, String> params = new HashMap<>();
        params.put("params", new Gson().toJson(sign));
        HttpInvoker.createBuilder(USER_MOD_URL)
                .setParams(params)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    private void submitPassword() {
        // Trimming makes whitespace-only input count as empty and keeps surrounding spaces out of
        // the password.
        String oldPassword = mEtOldPassword.getText().toString().trim();
        String newPassword = mEtNewPassword.getText().toString().trim();
        String confirmPassword = mEtConfirmPassword.getText().toString().trim();
        // Checks run in order: empty, then mismatch, then unchanged. Old "abc", new "abc", confirm
        // "abc" passes the first two and is stopped by the third.
        if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword)) {
            AppContext.showToast(R.string.setup_password_empty);
            return;
        }
        if (!StringUtils.equals(newPassword, confirmPassword)) {
            AppContext.showToast(R.string.setup_password_mismatch);
            return;
        }
        if (StringUtils.equals(oldPassword, newPassword)) {
            AppContext.showToast(R.string.setup_password_same);
            return;
        }
        ModpasswordEntity entity = new ModpasswordEntity();
        entity.setOldPassword(oldPassword);
        entity.setNewPassword(newPassword);
        // The button stays disabled until setModpassword re-enables it, so a second tap cannot
        // send a duplicate request.
        mBtnModPassword.setEnabled(false);
        initLoading(getString(R.string.setup_submitting));
        getPresenter().SubmitModPassword(entity);
    }

    @Override
    public void setModpassword(String code) {
        hideLoading();
        mBtnModPassword.setEnabled(true);
        // Code "0" clears the three fields, code "9001" gives the network toast, and any other
        // code gives the generic failure toast. Fields are kept on failure so the user can correct
        // them.
        if (StringUtils.equals(code, "0")) {
            mEtOldPassword.setText("");
            mEtNewPassword.setText("");
            mEtConfirmPassword.setText("");
            AppContext.showToast(R.string.setup_password_success);
        } else if (StringUtils.equals(code, "9001")) {
            AppContext.showToast(R.string.screens2_network_error);
        } else {
            AppContext.showToast(R.string.setup_password_failed);
        }
    }

    private void confirmLogout() {
        // Only the positive button leads to logout; the negative one keeps the listener's default
        // behaviour.
        MyDialog dialog = new MyDialog(this, getString(R.string.setup_logout_title), getString(R.string.setup_logout_confirm),
                getString(R.string.makesure), getString(R.string.cancel), new OnMyPositiveListener() {
            @Override
            public void onClick() {
                logout();
            }
        }, new OnMyNegativeListener() {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
        dialog.show();
    }

    private void logout() {
        // This indicator is hidden in clearLoginAndGoLogin, which runs for every logout answer.
        initLoading(getString(R.string.setup_logging_out));
        // The empty params map still sends a POST. The answer is routed by LOGIN_OUT_URL.
        HttpInvoker.createBuilder(LOGIN_OUT_URL)
                .setParams(new HashMap<String, String>())
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    /**
     * Drops the saved login and leaves the login screen as the only screen of the task.
     */
    private void clearLoginAndGoLogin() {
        // login_status is set to "", while every other listed key is set to null.
        SharedPreferencesManager.putString("login_status", "");
        // Any new value the login saves must be added to this list, or it will outlive the logout.
        // sign_IMG is in the list, so the next user starts without a signature.
        for (String key : new String[]{"user_id", "username", "token", "phone", "realname", "postname", "postid",
                "portrait_img", "img_color", "sign_IMG", "company", "company_code", "userdepartype", "login_username"}) {
            SharedPreferencesManager.putString(key, null);
        }
        // Replacing the headers with an empty map stops later requests, and the wisdom WebView
        // pages that copy these headers, from carrying the old user's values.
        HttpManager.getInstance().initHead(new HashMap<String, String>());
        hideLoading();
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to logged-in
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        if (StringUtils.equals(requestUrl, LOGIN_OUT_URL)) {
            // The server forgets the session or not; the phone logs out either way.
            clearLoginAndGoLogin();
        } else if (StringUtils.equals(requestUrl, IMG_UPLOAD_URL)) {
            Object result = serverResponse.getResult();
            // The upload counts as successful only with status 0 and a non-null result whose
            // toString is non-blank. That string is taken as the stored path.
            if (serverResponse.getStatus() == 0 && result != null && !StringUtils.isEmpty(result.toString())) {
                saveSign(result.toString());
            } else {
                hideLoading();
                showError(serverResponse, R.string.setup_sign_failed);
            }
        } else if (StringUtils.equals(requestUrl, USER_MOD_URL)) {
            // The mod answer ends the signature chain, so loading is hidden before either branch.
            hideLoading();
            if (serverResponse.getStatus() == 0) {
                // The path is read back from the parameters that were sent, not from the response.
                String signPath = signPathOf(requestParams);
                SharedPreferencesManager.putString("sign_IMG", signPath);
                showSign(signPath);
                AppContext.showToast(R.string.setup_sign_success);
                // Without the forward flag the screen stays open and shows the new signature.
                if (mSignForward) {
                    Intent data = new Intent();
                    data.putExtra("sign_IMG", signPath);
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else {
                showError(serverResponse, R.string.setup_sign_failed);
            }
        }
    }

    /**
     * The signature path sent in the client/user/mod request (params = {"userSignPic": path}).
     */
    @SuppressWarnings("unchecked")
    private String signPathOf(Map<String, String> requestParams) {
        // A missing params entry gives null. That null is then stored as sign_IMG, and showSign
        // shows the empty state.
        if (requestParams == null || requestParams.get("params") == null) {
            return null;
        }
        // Gson with the raw Map.class gives an untyped map. The value read here is the string that
        // saveSign put in.
        Map<String, String> sign = new Gson().fromJson(requestParams.get("params"), Map.class);
        return sign == null ? null : sign.get("userSignPic");
    }

    /**
     * The order is: network status first, then a non-empty server message, then the fallback
     * string.
     */
    private void showError(ServerResponse serverResponse, int fallback) {
        if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
            AppContext.showToast(R.string.screens2_network_error);
        } else if (!StringUtils.isEmpty(serverResponse.getMessage())) {
            AppContext.showToast(serverResponse.getMessage());
        } else {
            AppContext.showToast(fallback);
        }
    }
}
