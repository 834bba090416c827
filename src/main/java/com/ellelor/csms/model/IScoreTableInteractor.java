package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 评分表业务类接口
 */
public interface IScoreTableInteractor {

    //评分表
    void getScoreTable(String id, String allData, HttpCallback callback);

    //提交评分表: isChange "1" updates a record, else adds one
    void submitScoreTable(String isChange, String request, HttpCallback callback);

    //签字
    void publishUnitesign(String id, HttpCallback callback);
}
