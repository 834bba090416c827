/*
 * Declares the network requests for guided inspection lists, records and deletions, each reporting
 * through an HttpCallback.
 */
package com.ellelor.csms.model;

import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 指导检查业务类
 **/
public interface IScoreInteractor {

    void getScoreList(int type,String projectId, HttpCallback httpCallback);

    void getRecordList(final String scoreId, int type,String projectId, HttpCallback httpCallback);

    void delScoreItem(String scoreId, HttpCallback httpCallback);

}
