/*
 * Shows the login form and hands the typed values to the login presenter, which answers through
 * the view methods here. initView gives the presenter the error row and its text view. A tap on
 * login hides the keyboard, shows a loading dialog and calls login. toMainActivity, setAlias and
 * the toast and loading methods are the callbacks the contract offers it.
 */
package com.ellelor.csms.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.ILoginContract;
import com.ellelor.csms.presenter.impl.LoginPresenterImpl;
import com.ellelor.csms.ui.activity.main.MainActivity;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录页: company code, phone and password; the presenter logs in and opens the main screen.
 */
public class LoginActivity extends BasePresenterActivity<ILoginContract.Presenter, ILoginContract.View> implements ILoginContract.View {

    /**
     * Views are looked up once in initView and must exist before setListener attaches the click
     * handler.
     */
    private EditText etCompanyCode, etPhone, etPassword;
    private Button btnLogin;
    private LinearLayout llErrorNotification;
    private TextView tvLoginError;

    @Override
    public void setView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected ILoginContract.Presenter createPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    protected void initView() {
        etCompanyCode = (EditText) findViewById(R.id.et_company_code);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        llErrorNotification = (LinearLayout) findViewById(R.id.ll_error_notification);
        tvLoginError = (TextView) findViewById(R.id.tv_login_error);
        // Passes the error row and its text to the presenter rather than showing errors from this
        // class.
        getPresenter().getErrorView(llErrorNotification, tvLoginError);
    }

    @Override
    public void setListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                // The cancelable flag is ignored by both showLoading overloads here. Only phone
                // and company code are trimmed; the password goes through exactly as typed, spaces
                // included.
                showLoading(R.string.logining, false);
                // LoginPresenterImpl takes phone, password and company code in this order.
                getPresenter().login(etPhone.getText().toString().trim(), etPassword.getText().toString(),
                        etCompanyCode.getText().toString().trim());
            }
        });
    }

    @Override
    public void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen, so back from the main screen does not return here.
        finish();
    }

    @Override
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, and the keyboard is left as it
        // is.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void setAlias(String tenantCode) {
        // The tenant code becomes this device's push alias, with 0 as the request's sequence
        // number.
        JPushInterface.setAlias(getApplicationContext(), 0, tenantCode);
    }

    @Override
    public void showLoading(int strId, boolean cancelable) {
        // The resource id is resolved through AppContext's resources and shown with initLoading.
        initLoading(AppContext.mResource.getString(strId));
    }

    @Override
    public void showLoading(String content, boolean cancelable) {
        initLoading(content);
    }

    @Override
    public void showToast(String content) {
        // Toasts go through AppContext rather than this activity's context.
        AppContext.showToast(content);
    }
}
