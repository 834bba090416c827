/*
 * Sends the side menu's three requests: checking for a newer app version, changing the password
 * and submitting feedback. Each takes an entity and serializes it with Gson to JSON under the
 * single form key params. It then posts it asynchronously and passes the parsed reply to the
 * caller's HttpCallback.
 */
package com.ellelor.csms.model.impl;

import com.google.gson.Gson;
import com.ellelor.csms.model.ISidenavInteractor;
import com.ellelor.csms.model.entity.UpdateResponModel;
import com.ellelor.csms.model.entity.person.FeedbackEntity;
import com.ellelor.csms.model.entity.person.ModpasswordEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class ISidenavInteractorImpl implements ISidenavInteractor {
    @Override
    public void Updateversion(UpdateResponModel entity, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        Gson gson = new Gson();
        // UpdateResponModel serves both as the request body and as the class the reply is parsed
        // into.
        paramsMap.put("params", gson.toJson(entity));
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/appInfo/getLastVersion")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(UpdateResponModel.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void SubmitModPassword(ModpasswordEntity entity, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        Gson gson = new Gson();
        // The whole entity, with whatever fields it holds, becomes one JSON string; nothing is
        // trimmed or validated here.
        paramsMap.put("params", gson.toJson(entity));
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/user/mod")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void SubmitFeedback(FeedbackEntity entity, HttpCallback httpCallback) {
        Map<String,String> paramsMap = new HashMap<>();
        Gson gson = new Gson();
        // The reply is taken as a plain String.
        paramsMap.put("params", gson.toJson(entity));
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/feedbackInfo/add")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

}
