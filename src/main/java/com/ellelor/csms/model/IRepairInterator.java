package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 整改列表业务类接口
 */
public interface IRepairInterator {

    void getProjects(HttpCallback callback);

    void getSearchNums(HttpCallback callback);

    //整改列表: request is the filter as JSON; isRecord asks for the record list
    void getRepairs(String role, int pageNum, String request, boolean isRecord, HttpCallback callback);
}
