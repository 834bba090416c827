/*
 * Backs the screen that starts a patrol inspection: it loads the user's projects and the
 * check-item types, fetches an existing patrol by id, and sends a new or edited patrol. Each call
 * is an independent asynchronous POST built through HttpInvoker. Results return only via the
 * callback, and the instance holds no shared state, so these calls need no fixed order.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.IStartInspInteractor;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.runninginspect.PsTypeEntity;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class StartInspInteractor implements IStartInspInteractor{

    /**
     * 获取所有项目
     */
    @Override
    public void getProjects(HttpCallback callback) {
        // Uses the same endpoint and array type as SmisTableInteractor.getSmisTable, so both
        // screens receive a project tree of the same shape.
        Map<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(ProjectTreeMultiInfo[].class)
                .build().sendAsyncHttpRequest(callback);
    }

    /**
     *  获取发起巡更时检查项类型
     */
    @Override
    public void getInspectTypes(HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10:100/safety/client/safetyAcceptanceType/getList";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(PsTypeEntity[].class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void requestInspect(String request, String type, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The patrol travels as one pre-serialised string under params, and the reply is read as a
        // plain String.
        params.put("params", request);

        // a new patrol is added, any other type updates an existing one
        String url;
        // Only the exact type intent_start_patrol adds a patrol; any other value passed as type
        // updates an existing one instead.
        if(StringUtils.equals(type, "intent_start_patrol")){
            url = "http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/addAcceptance";
        }else{
            url = "http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/updateAcceptance";
        }

        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(String.class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void getStartPatrol(String id, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The id selects which patrol to load. The reply is requested as a single PublishPsEntity,
        // the same type that StartScoreInteractor.getStartScore uses.
        params.put("id", id);

        String url = "http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptance";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(PublishPsEntity.class)
                .build().sendAsyncHttpRequest(callback);
    }


    @Override
    public void requestChangePatrol(String request, HttpCallback callback) {

    }
}
