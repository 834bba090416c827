/*
 * Builds the login and operate-privilege requests on the shared HttpInvoker builder. Login posts
 * phone, password and tenant id with LoginInfo passed to setClz. The privilege call posts nothing
 * of its own, with an OperatePrivilegesInfo array passed to setClz. Both hand the caller's
 * callback straight to sendAsyncHttpRequest, so results only come back through it.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.ILoginInteractor;
import com.ellelor.csms.model.entity.LoginInfo;
import com.ellelor.csms.model.entity.OperatePrivilegesInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class LoginInteractor implements ILoginInteractor {
    private static final String TAG = LoginInteractor.class.getSimpleName();
    private static final String OPERATPRIVILEGES_URL = "http://203.0.113.10:100/safety/client/userAuth/getUserOperatPrivileges";
    @Override
    public void login(String username, String password, String code, HttpCallback callback) {
        // The caller's username goes under the key phone and code under tenantId. Values are put
        // in as given, with no trimming or null checks.
        Map<String, String> params = new HashMap<>();
        params.put("phone", username);
        params.put("password", password);
        params.put("tenantId", code);
        
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/login").setParams(params)
                .setMethodType("POST").setClz(LoginInfo.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void getUserOperatPrivileges(HttpCallback callback) {
        // No setParams call is made here, so this request carries no form fields of its own.
        HttpInvoker.createBuilder(OPERATPRIVILEGES_URL)
                .setMethodType("POST").setClz(OperatePrivilegesInfo[].class).build()
                .sendAsyncHttpRequest(callback);
    }
}
