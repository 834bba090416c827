package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 *  主页业务类接口
 *
 */

public interface IHomePageInteractor {
    //主页统计数字
    void requestHomePageData(HttpCallback httpCallback);

    //重要信息提醒列表
    void requestUrgentMesList(HttpCallback httpCallback);

    //设置已读
    void postMessageRead(String messageid,HttpCallback httpCallback);
}
