/*
 * Pages through acceptance records by status and deletes a single pending one. Both list methods
 * post to the same paged endpoint with a fixed page size of 10. getWaitPatrolList pins status to
 * "1", while getCommonPatrolList takes it from the caller. Each reply is handed, unparsed here, to
 * the caller's callback.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.IPatrolInteractor;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class PatrolInteractorImpl implements IPatrolInteractor {
    @Override
    public void getWaitPatrolList(int page, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Page size is fixed at 10 and the page number is turned into text, so page 2 is sent as
        // pageNo "2".
        params.put("pageSize", "10");
        params.put("pageNo", page+"");
        // Status is hard-wired to "1", so this call is the same as getCommonPatrolList(page, 1,
        // callback).
        params.put("status", "1");

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptancePageByStatus").setParams(params)
                .setMethodType("POST").setClz(PatrolListEntity.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void delWaitPatrolItem(String itemId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", itemId);

        // Deleting sends only the item id. The reply goes to the callback with String passed to
        // setClz.
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/delete").setParams(params)
                .setMethodType("POST").setClz(String.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void getCommonPatrolList(int page, int status, HttpCallback callback) {
        // Same request as getWaitPatrolList except that status comes from the caller, so status 3
        // on page 1 posts pageSize "10", pageNo "1" and status "3".
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        params.put("pageNo", page+"");
        params.put("status", status+"");

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptancePageByStatus").setParams(params)
                .setMethodType("POST").setClz(PatrolListEntity.class).build()
                .sendAsyncHttpRequest(callback);
    }
}
