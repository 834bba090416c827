/*
 * Loads a repair order and the project's team members, then posts the completed order. The
 * assignment entity is serialised by Gson under params, and its project id, id and perfect status
 * ride along in a tag map. This keeps those values next to the reply without parsing the JSON body
 * back.
 */
package com.ellelor.csms.model.impl;

import com.google.gson.Gson;
import com.ellelor.csms.model.IRepairDistributeInteractor;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.repair.AssignEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class RepairDistributeInteractor implements IRepairDistributeInteractor {
    @Override
    public void getRepairDetail(String repairId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The repair id is sent under the key id, and the reply is read with AssignEntity passed
        // to setClz.
        params.put("id", repairId);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyReformOrderInfo/getSafetyReformOrderInfoDetail").setParams(params)
                .setMethodType("POST").setClz(AssignEntity.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void getTeamUserList(String projectId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The team-list request is the same one used by the patrol and repair-create interactors,
        // keyed by projectPeriodId.
        params.put("projectPeriodId", projectId);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getTeamUserList").setParams(params)
                .setMethodType("POST").setClz(PatrolTeamEntity[].class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void submitRepairdetail(AssignEntity info, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The whole entity is sent as one JSON string, so the tag values below also reach the
        // server only inside that JSON.
        params.put("params", new Gson().toJson(info));

        Map<String, Object> tagparams = new HashMap<>();
        tagparams.put("projectPeriodId", info.getProjectId());
        tagparams.put("repairId", info.getId());
        // The perfect status is tagged under flag, next to projectPeriodId and repairId, for the
        // callback to read.
        tagparams.put("flag", info.getPerfectStatus());
        
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyReformOrderInfo/perfectOrder").setParams(params).setTagMap(tagparams)
                .setMethodType("POST").setClz(String.class).build()
                .sendAsyncHttpRequest(callback);
    }
}
