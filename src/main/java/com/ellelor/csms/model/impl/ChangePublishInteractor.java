/*
 * Loads people for a publish screen in one of two ways chosen by selectType. Each is an
 * asynchronous POST whose parsed reply goes to the caller's HttpCallback.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.IChangePublishInteractor;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class ChangePublishInteractor implements IChangePublishInteractor {

    @Override
    public void requestInspect(String id, HttpCallback httpCallback) {
    }

    @Override
    public void getPersons(String id, int selectType, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        // Type 1 looks up an acceptance record by id and parses a PublishPsEntity. Type 2 sends
        // the same id as projectId and parses an array of PersonInfoEntity, so the callback must
        // handle both shapes. Any other value sends nothing.
        if(selectType == 1){
            String reqUrl = "http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptance";
            paramsMap.put("id", id);
            HttpInvoker.createBuilder(reqUrl)
                    .setParams(paramsMap)
                    .setMethodType("POST")
                    .setClz(PublishPsEntity.class)
                    .build()
                    .sendAsyncHttpRequest(httpCallback);
        }else if(selectType == 2){
            paramsMap.put("projectId", id);
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/user/getAcceptanceUserList")
                    .setParams(paramsMap)
                    .setMethodType("POST")
                    .setClz(PersonInfoEntity[].class)
                    .build()
                    .sendAsyncHttpRequest(httpCallback);
        }
    }
}
