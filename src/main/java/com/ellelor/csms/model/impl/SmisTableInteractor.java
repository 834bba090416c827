/*
 * Fetches the current user's project-period tree with one asynchronous POST that sends no
 * arguments and asks HttpInvoker for an array of ProjectTreeMultiInfo, which it delivers through
 * the caller's callback.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.ISmisTableInteractor;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class SmisTableInteractor implements ISmisTableInteractor {

    /**
     * 获取项目
     */
    @Override
    public void getSmisTable(HttpCallback callback) {
        // No parameters are sent, yet setParams still receives an empty map rather than null.
        Map<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(ProjectTreeMultiInfo[].class)
                .build().sendAsyncHttpRequest(callback);
    }

}
