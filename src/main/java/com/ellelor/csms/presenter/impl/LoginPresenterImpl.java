/*
 * Handles sign-in. It sends credentials through the login interactor, and on success stores the
 * returned user profile in shared preferences, rebuilds the web API and the common HTTP request
 * headers from the stored values, registers the user id as an alias with the view and the
 * analytics agent, and then requests the user's operation privileges. The privileges response is
 * cached, and only then does the view move to the main screen, so a login finishes in two chained
 * requests. Error text is written straight into a banner layout and text view that the view hands
 * over through getErrorView, which must happen before any login response arrives.
 */
package com.ellelor.csms.presenter.impl;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.ILoginContract;
import com.ellelor.csms.model.ILoginInteractor;
import com.ellelor.csms.model.entity.LoginInfo;
import com.ellelor.csms.model.impl.LoginInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpManager;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenterImpl implements ILoginContract.Presenter, HttpCallback {

    private static final String TAG = LoginPresenterImpl.class.getSimpleName();
    private ILoginContract.View mView = null;
    private ILoginInteractor mLoginInteractor = null;
    /**
     * Responses are dispatched by exact equality with these two URLs, so they must match the
     * strings the interactor requests.
     */
    private static final String LOGIN_URL = "http://203.0.113.10:100/safety/login";
    private static final String USER_OPERATPRIVILEGES_URL = "http://203.0.113.10:100/safety/client/userAuth/getUserOperatPrivileges";
    /**
     * Error banner widgets supplied by getErrorView. The login branches read them directly without
     * a null check.
     */
    private LinearLayout llErrorNotification;
    private TextView tvLoginError;

    public LoginPresenterImpl() {
        mLoginInteractor = new LoginInteractor();
    }

    @Override
    public void onViewAttached(ILoginContract.View view) {
        mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void login(String username, String pwd, String code) {
        mLoginInteractor.login(username, pwd, code, this);
    }

    @Override
    public void getUserOperatPrivileges() {
        mLoginInteractor.getUserOperatPrivileges(this);
    }

    @Override
    public void getErrorView(LinearLayout llerrorNotification, TextView tvloginError) {
        this.llErrorNotification = llerrorNotification;
        this.tvLoginError = tvloginError;
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // A response for any other URL is ignored.
        if (LOGIN_URL.equals(requestUrl)) {
            processLoginRequest(serverResponse, requestParams);
        } else if (USER_OPERATPRIVILEGES_URL.equals(requestUrl)) {
            processOperatprivilegesRequest(serverResponse, requestParams);
        }
    }

    private void processLoginRequest(ServerResponse serverResponse, Map<String, String> requestParams) {
        if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
            // A banner left over from an earlier failed attempt is hidden once a login succeeds.
            if (llErrorNotification.getVisibility() == View.VISIBLE) {
                llErrorNotification.setVisibility(View.INVISIBLE);
            }
            LoginInfo loginInfo = ((LoginInfo) serverResponse.getResult());
            // Order matters here. The profile is saved first because bulidHeadParams reads token,
            // company code, phone and user id back from preferences, and privileges are requested
            // only after the headers are set. With status 0 but no result, nothing further
            // happens: the loading indicator stays and no privileges request is sent.
            if (serverResponse.getResult() != null) {
                saveLoginInfoTolocal(loginInfo);
                AppContext.getInstance().reinitWebApi();
                bulidHeadParams();
                String alias = loginInfo.getId();
                mView.setAlias(alias);
                MobclickAgent.onProfileSignIn(alias);
                getUserOperatPrivileges();
            }
        } else if (StringUtils.equals(serverResponse.getStatus() + "", "1001")) {//该号码暂未注册
            llErrorNotification.setVisibility(View.VISIBLE);
            tvLoginError.setText(R.string.input_account_no_register);
            mView.hideLoading();
        } else if (StringUtils.equals(serverResponse.getStatus() + "", "1002")) {//密码不对，请重新输入
            llErrorNotification.setVisibility(View.VISIBLE);
            tvLoginError.setText(R.string.error_pwd_please_input_again);
            mView.hideLoading();
        } else {
            // A network error shows the generic login-failed text, and any other status shows the
            // server's own message. Every failure branch hides the loading indicator.
            if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                llErrorNotification.setVisibility(View.VISIBLE);
                tvLoginError.setText(R.string.login_failed);
                mView.hideLoading();
            } else {
                llErrorNotification.setVisibility(View.VISIBLE);
                tvLoginError.setText(serverResponse.getMessage());
                mView.hideLoading();
            }
        }
    }

    /**
     * 处理获取用户权限列表请求结果
     */
    private void processOperatprivilegesRequest(ServerResponse serverResponse, Map<String, String> requestParams) {
        // Only status 0 leads to the main screen. The privilege list is cached as the result's
        // toString text under operatPrivileges, and with no result the move still happens with
        // nothing cached.
        if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
            try {
                mView.hideLoading();
                if (serverResponse.getResult() != null) {
                    AppContext.getACache().put("operatPrivileges", serverResponse.getResult().toString());
                }
                mView.toMainActivity();

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                AppContext.showToast(R.string.get_user_operat_privileges_failed);
            }
        } else {
            // A failed privileges request keeps the user on the login screen, even though the
            // login itself succeeded and the profile was saved.
            mView.hideLoading();
            AppContext.showToast(R.string.get_user_operat_privileges_failed);
        }
    }

    /**
     * Empty fields are skipped, so a value stored by an earlier login stays in place. login_status
     * and login_username are written every time, the latter from the phone number.
     */
    private void saveLoginInfoTolocal(LoginInfo loginInfo) {
        if (!StringUtils.isEmpty(loginInfo.getId()))
            SharedPreferencesManager.putString("user_id", loginInfo.getId());
        if (!StringUtils.isEmpty(loginInfo.getUserName()))
            SharedPreferencesManager.putString("username", loginInfo.getUserName());
        if (!StringUtils.isEmpty(loginInfo.getToken()))
            SharedPreferencesManager.putString("token", loginInfo.getToken());
        if (!StringUtils.isEmpty(loginInfo.getPhone()))
            SharedPreferencesManager.putString("phone", loginInfo.getPhone());
        if (!StringUtils.isEmpty(loginInfo.getRealName()))
            SharedPreferencesManager.putString("realname", loginInfo.getRealName());
        if (!StringUtils.isEmpty(loginInfo.getPostName()))
            SharedPreferencesManager.putString("postname", loginInfo.getPostName());
        if (!StringUtils.isEmpty(loginInfo.getSafetyPostId()))
            SharedPreferencesManager.putString("postid", loginInfo.getSafetyPostId());
        if (!StringUtils.isEmpty(loginInfo.getImg()))
            SharedPreferencesManager.putString("portrait_img", loginInfo.getImg());
        if (!StringUtils.isEmpty(loginInfo.getImgColur()))
            SharedPreferencesManager.putString("img_color", loginInfo.getImgColur());
        if (!StringUtils.isEmpty(loginInfo.getUserSignPic()))
            SharedPreferencesManager.putString("sign_IMG", loginInfo.getUserSignPic());
        if (!StringUtils.isEmpty(loginInfo.getCompanyName()))
            SharedPreferencesManager.putString("company", loginInfo.getCompanyName());
        if (!StringUtils.isEmpty(loginInfo.getTenantId()))
            SharedPreferencesManager.putString("company_code", loginInfo.getTenantId());
        if (!StringUtils.isEmpty(loginInfo.getUserDepartmentType()))
            SharedPreferencesManager.putString("userdepartype", loginInfo.getUserDepartmentType());
        SharedPreferencesManager.putString("login_status", "logined");
        SharedPreferencesManager.putString("login_username", loginInfo.getPhone());
    }


    /**
     * Builds the five header values sent with later requests from the freshly saved preferences
     * plus the fixed client tag "android-v1.0". A field skipped by saveLoginInfoTolocal yields
     * whatever getString returns for that key.
     */
    private void bulidHeadParams() {
        Map<String, String> params = new HashMap<>();
        params.put("application1", SharedPreferencesManager.getString("token"));
        params.put("application2", SharedPreferencesManager.getString("company_code"));
        params.put("application3", "android" + "-" + "v1.0");
        params.put("application4", SharedPreferencesManager.getString("phone"));
        params.put("application5", SharedPreferencesManager.getString("user_id"));
        HttpManager.getInstance().initHead(params);
    }

}
