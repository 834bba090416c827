package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 登录业务类接口
 */

public interface ILoginInteractor {
    // 用户登录
    void login(String code, String userName, String passWord, HttpCallback httpCallback);
    // 获取用户操作权限
    void getUserOperatPrivileges(HttpCallback httpCallback);
}
