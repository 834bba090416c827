package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 工作台业务类接口
 */
public interface IWorkbenchInteractor {

    //验收列表
    void getAcceptanceList(int type, int pageNo, String projectId, HttpCallback callback);

    //天气
    void requestWeather(String cityName, String projectId, HttpCallback callback);
}
