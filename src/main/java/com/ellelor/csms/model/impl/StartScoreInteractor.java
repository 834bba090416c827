/*
 * Backs the screen that starts a scoring session: it loads projects, standard table types, score
 * types and the tables under an id, fetches existing start data, and sends a new or edited score.
 * It closely mirrors StartInspInteractor. Every method builds its own parameter map and fires an
 * asynchronous POST through HttpInvoker, and results reach the caller only through the callback.
 * Nothing is stored on the instance, so the loading calls have no required order; only
 * getScoreTableList and getStartScore need an id from the caller.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.IStartScoreInteractor;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.runninginspect.PsTypeEntity;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.csms.model.entity.score.StratTableEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class StartScoreInteractor implements IStartScoreInteractor{
    @Override
    public void getProjects(HttpCallback callback) {
        // Makes the identical request to StartInspInteractor.getProjects and returns the project
        // tree as ProjectTreeMultiInfo[].
        Map<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(ProjectTreeMultiInfo[].class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void getBasicTableType(HttpCallback callback) {
        // Both the standard table types and the score types are read into PsTypeEntity[], the same
        // list shape used for patrol check types.
        Map<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getTableStandardInfoList";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(PsTypeEntity[].class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void getScoreTypes(HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getScoreTypeList";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(PsTypeEntity[].class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void getScoreTableList(String id, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The id scopes which tables are listed, and the reply is an array of StratTableEntity.
        params.put("id", id);
        String url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getTableList";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(StratTableEntity[].class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void requestScore(String request, String type, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("params", request);

        // a new score is added, any other type updates an existing one
        String url;
        // The add branch keys on intent_start_patrol, the same value StartInspInteractor uses. The
        // scoring screen must therefore pass that exact string to create a score rather than
        // update one.
        if(StringUtils.equals(type, "intent_start_patrol")){
            url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/addAcceptanceScore";
        }else{
            url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/updateAcceptanceScore";
        }

        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(String.class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void getStartScore(String id, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Loads the start data for one score, chosen by id, into a PublishPsEntity.
        params.put("id", id);
        String url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getAcceptanceScoreStartData";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(PublishPsEntity.class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void requestChangeScore(String request, HttpCallback callback) {

    }
}
