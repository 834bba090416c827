package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/*
 * interactor的接口类，定义请求网络的方法
 */
public interface IApplicationInteractor {
    /*
    * 获取应用列表里的应用类型
    * */
    void requestAllAppList(String tenantId,HttpCallback httpCallback);
    /*
    * 获取应用列表里的应用模块列表
    * @params1  moduleId 应用id
    * @params2  pageNo 页码
    * @params2  pageSize 每页条数
    * */
    void requestAppInfoList(int moduleId,int pageNo,String pageSize,HttpCallback httpCallback);
    /*
    * 应用列表里具体的模块列表信息
    * @params1 模块id
    * */
    void requestAppInfoDetail(String mouldId,HttpCallback httpCallback);
}
