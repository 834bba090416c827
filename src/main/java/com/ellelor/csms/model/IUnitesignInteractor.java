package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 联签业务类接口
 */
public interface IUnitesignInteractor {

    //联签列表
    void getUnitesignList(int type, int pageNo, String projectId, HttpCallback callback);

    //天气
    void requestWeather(String cityName, String projectId, HttpCallback callback);
}
