/*
 * Fetches workbench data: a paged list of safety-acceptance notices for signing, and the weather
 * for a city in a project period. Each method sends an asynchronous POST via HttpInvoker and hands
 * the result to the callback. requestWeather makes the same request as
 * UnitesignInteractor.requestWeather.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.IWorkbenchInteractor;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作台
 */
public class WorkbenchInteractor implements IWorkbenchInteractor{

    /**
     * 工作台的通知单签字安全验收列表
     */
    @Override
    public void getAcceptanceList(int type, int pageNo, String projectId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("pageNo", "" + pageNo);
        // The page size is fixed at 10 while pageNo comes from the caller, so loading more items
        // means calling again with pageNo increased by one.
        params.put("pageSize", "10");
        params.put("projectPeriodId", projectId);

        String url = "http://203.0.113.10:100/safety/client/acceptanceNote/getAcceptancePageByAqy";

        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(SafetyAcceptEntity.class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void requestWeather(String cityName, String projectId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cityName", cityName);
        params.put("projectPeriodId", projectId);

        // Uses the same endpoint and parameter keys as the signing screen's weather call, with the
        // result read as WeatherInfo.
        String url = "http://203.0.113.10:100/safety/client/common/getWeather";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(WeatherInfo.class)
                .build().sendAsyncHttpRequest(callback);
    }
}
