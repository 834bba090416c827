package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 巡检列表业务类接口
 */
public interface IPatrolInteractor {

    //待巡检列表
    void getWaitPatrolList(int page, HttpCallback callback);

    //删除待巡检
    void delWaitPatrolItem(String itemId, HttpCallback callback);

    //按状态的巡检列表
    void getCommonPatrolList(int page, int status, HttpCallback callback);
}
