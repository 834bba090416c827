/*
 * Reads the app catalogue from the server: the full list for a package name, one page of that
 * list, and one app's details. Each call posts form parameters asynchronously and hands the parsed
 * result to the caller's HttpCallback.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.IApplicationInteractor;
import com.ellelor.csms.ui.application.bean.AppInfoDetailInfo;
import com.ellelor.csms.ui.application.bean.ApplicationInfo;
import com.ellelor.csms.ui.application.bean.MoreApplication;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class ApplicationInteractor implements IApplicationInteractor {

    /**
     * The reply is parsed as an array of MoreApplication. The paged call below instead expects a
     * single ApplicationInfo wrapper.
     */
    @Override
    public void requestAllAppList(String appPackageName, HttpCallback httpCallback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appPackageName", appPackageName);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/appInfo/getList")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(MoreApplication[].class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void requestAppInfoList(int currentPage, int pageSize, String appPackageName, HttpCallback httpCallback) {
        Map<String, String> paramsMap = new HashMap<>();
        // The ints become strings by concatenation, so page 2 with size 20 goes out as pageNo "2"
        // and pageSize "20". No range check is made here.
        paramsMap.put("pageNo", "" + currentPage);
        paramsMap.put("pageSize", "" + pageSize);
        paramsMap.put("appPackageName", appPackageName);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/appInfo/getPage")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(ApplicationInfo.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void requestAppInfoDetail(String appId, HttpCallback httpCallback) {
        Map<String, String> paramsMap = new HashMap<>();
        // The app id is sent under the key id, and the reply is parsed as one AppInfoDetailInfo.
        paramsMap.put("id", appId);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/appInfo/get")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(AppInfoDetailInfo.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }
}
