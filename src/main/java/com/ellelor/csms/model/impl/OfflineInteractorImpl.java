/*
 * Posts one parameterless request for the project detail list, with an OfflineProjectInfo array
 * passed to setClz and the caller's callback handed on unchanged.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.IOfflineInteractor;
import com.ellelor.csms.model.entity.offline.OfflineProjectInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class OfflineInteractorImpl implements IOfflineInteractor {
    @Override
    public void getProjectList(HttpCallback callback) {
        // The map stays empty but is still passed to setParams, so the POST carries no fields of
        // its own.
        Map<String, String> params = new HashMap<>();

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/procedureInfo/getProjectDetailList").setParams(params)
                .setMethodType("POST").setClz(OfflineProjectInfo[].class).build()
                .sendAsyncHttpRequest(callback);
    }
}
