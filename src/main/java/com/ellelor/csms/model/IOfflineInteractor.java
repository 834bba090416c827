package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 离线下载业务类接口
 */
public interface IOfflineInteractor {

    //可离线的项目列表
    void getProjectList(HttpCallback callback);
}
