/*
 * Network calls for the hand-over screen, each reporting through an HttpCallback.
 */
package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 变更发起人业务类接口
 */
public interface IChangePublishInteractor {

    void requestInspect(String id, HttpCallback httpCallback);

    //人员列表: selectType picks the request
    void getPersons(String id, int selectType, HttpCallback httpCallback);
}
