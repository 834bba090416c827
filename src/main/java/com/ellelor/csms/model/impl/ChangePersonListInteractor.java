/*
 * Fetches and saves lists of people chosen for sign-off. One call posts a prepared request string
 * that adds or removes signers, one picks among several user-list queries by a selection key, and
 * one reads the people already selected. Every call is an asynchronous POST whose parsed result
 * goes to the caller's HttpCallback.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.IChangePersonListInteractor;
import com.ellelor.csms.model.entity.acceptance.AlreadyPersonEntity;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class ChangePersonListInteractor implements IChangePersonListInteractor {

    /**
     * The request text is passed through unchanged as params, so the caller must already have
     * built it in the form the server reads.
     */
    @Override
    public void requestAddDel(String request, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("params", request);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceContactSign/addSignUserList")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void getChangePersonList(String id, String selectStr, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        String reqUrl = "";
        // With no selection key, the id is sent as id to the default signer list. Otherwise the
        // key chooses both the endpoint and the parameter name: notice_patrol sends the same value
        // as projectId, while myself_patrol sends it as id.
        if(StringUtils.isEmpty(selectStr)){
            paramsMap.put("id", id);
            reqUrl = "http://203.0.113.10:100/safety/client/user/getSignUserList";
        } else{
            if(StringUtils.equals(selectStr, "notice_patrol")){
                paramsMap.put("projectId", id);
                reqUrl = "http://203.0.113.10:100/safety/client/user/getAcceptanceUserList";
            }else if(StringUtils.equals(selectStr, "copy_patrol")){
                paramsMap.put("projectId", id);
                reqUrl = "http://203.0.113.10:100/safety/client/user/getCopyUserList";
            }else if(StringUtils.equals(selectStr, "myself_patrol")){
                paramsMap.put("id", id);
                reqUrl = "http://203.0.113.10:100/safety/client/user/getSignUserListByProject";
            }else if(StringUtils.equals(selectStr, "order_user")){
                paramsMap.put("projectId", id);
                reqUrl = "http://203.0.113.10:100/safety/client/user/getOrderUserList";
            }
        }

        // All branches share one request shape and parse the reply as an array of
        // PersonInfoEntity, so each endpoint chosen above has to return that structure.
        HttpInvoker.createBuilder(reqUrl)
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(PersonInfoEntity[].class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void getAlreadyPersonList(String id, HttpCallback httpCallback) {
        // Unlike the lists above, the reply here is parsed as one AlreadyPersonEntity.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceContactSign/getSelectedSignList")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(AlreadyPersonEntity.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

}
