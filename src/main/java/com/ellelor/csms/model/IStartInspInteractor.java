/*
 * Declares the network calls for starting a patrol: types, start information, state change,
 * projects and submission. Each delivers its result to the given HttpCallback.
 */
package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

public interface IStartInspInteractor {
    //获取巡查类型
    void getInspectTypes(HttpCallback callback);

    //获取巡查打卡信息
    void getStartPatrol(String patrolId, HttpCallback callback);

    //申请开始巡更
    void requestChangePatrol(String patrolId, HttpCallback callback);

    //获取项目列表
    void getProjects(HttpCallback callback);

    //提交
    void requestInspect(String patrolId, String checkLat, HttpCallback callback);
}
