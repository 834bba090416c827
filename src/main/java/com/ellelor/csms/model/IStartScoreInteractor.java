package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 指导检查业务类
 **/
public interface IStartScoreInteractor {

    //打分类型
    void getScoreTypes(HttpCallback httpCallback);

    //基础类型
    void getBasicTableType(HttpCallback httpCallback);

    //记录内容
    void getScoreTableList(final String typeId, HttpCallback httpCallback);

    //获取指导检查打卡信息
    void getStartScore(String projectId, HttpCallback httpCallback);

    //申请开始巡更
    void requestChangeScore(String projectId, HttpCallback httpCallback);

    //获取项目列表
    void getProjects(HttpCallback httpCallback);

    //提交
    void requestScore(String patrolId, String checkLat, HttpCallback httpCallback);

}
