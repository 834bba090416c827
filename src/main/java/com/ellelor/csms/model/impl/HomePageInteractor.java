/*
 * Backs the home page: urgent notices, the dashboard counts, and marking a notice as read. Each
 * method posts form parameters asynchronously and passes the parsed result to the caller's
 * HttpCallback.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.IHomePageInteractor;
import com.ellelor.csms.model.entity.homepage.HomePageNumEntity;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class HomePageInteractor implements IHomePageInteractor {

    @Override
    public void requestUrgentMesList(HttpCallback httpCallback) {
        // The map stays empty, so the request names no user or project. The reply is parsed as an
        // array of WorkRemindInfo.
        Map<String, String> paramsMap = new HashMap<>();
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyNotifyInfo/getSafetyEmergencyNotifyList")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(WorkRemindInfo[].class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void requestHomePageData(HttpCallback httpCallback) {
        // Also sends no parameters, and the reply is parsed as a single HomePageNumEntity.
        Map<String, String> paramsMap = new HashMap<>();
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/commom/getHomePageData")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(HomePageNumEntity.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void postMessageRead(String messageId, HttpCallback httpCallback) {
        Map<String, String> paramsMap = new HashMap<>();
        // The message id is sent under the key id, and the reply is taken as a plain String.
        paramsMap.put("id", messageId);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyNotifyInfo/readed")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }
}
