/*
 * Fetches data for the notice-signing screen: a paged list of notices filtered by a sign-status
 * type, and the weather for a city within a project period. Both methods send an asynchronous POST
 * through HttpInvoker and return their results only through the callback.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.IUnitesignInteractor;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.model.entity.unitesign.UnitesignInfoEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知单签字
 */
public class UnitesignInteractor implements IUnitesignInteractor{

    /**
     * 通知单列表
     */
    @Override
    public void getUnitesignList(int type, int pageNo, String projectId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("projectPeriodId", projectId);
        // type and pageNo are turned into text by string concatenation, so pageNo 3 is sent as 3.
        // The page size is fixed at 10, so page 3 covers items 21 to 30 if paging starts at 1.
        params.put("type", "" + type);
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "10");

        String url = "http://203.0.113.10:100/safety/client/acceptanceNote/getAcceptancePageBySignStatus";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(UnitesignInfoEntity.class)
                .build().sendAsyncHttpRequest(callback);
    }

    /**
     * 获取天气
     */
    @Override
    public void requestWeather(String cityName, String projectId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cityName", cityName);
        params.put("projectPeriodId", projectId);

        String url = "http://203.0.113.10:100/safety/client/common/getWeather";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(WeatherInfo.class)
                .build().sendAsyncHttpRequest(callback);
    }
}
