package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 选择人员业务类接口
 */
public interface IChangePersonListInteractor {

    //提交添加/删除 (JSON)
    void requestAddDel(String request, HttpCallback httpCallback);

    //可选人员: selectStr picks the list (empty: signers of id)
    void getChangePersonList(String id, String selectStr, HttpCallback httpCallback);

    //已选人员
    void getAlreadyPersonList(String id, HttpCallback httpCallback);
}
