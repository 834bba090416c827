/*
 * Declares one asynchronous call that fetches the check table and answers through the callback.
 */
package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 检查表业务类接口
 */
public interface ISmisTableInteractor {

    void getSmisTable(HttpCallback callback);
}
