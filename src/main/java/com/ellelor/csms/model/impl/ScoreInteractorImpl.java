/*
 * Lists and deletes acceptance score entries and fetches record pages of three kinds. Each request
 * pairs form parameters with a tag map of the values the callback needs to tell replies apart.
 * getRecordList picks both the endpoint and the class passed to setClz from the type string. Any
 * type other than "1", "2" or "3" sends nothing and never calls the callback.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.model.IScoreInteractor;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.model.entity.score.ScoreListEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

public class ScoreInteractorImpl implements IScoreInteractor {
    @Override
    public void getScoreList(int page, String filter, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        params.put("pageNo", page+"");
        params.put("status", filter);

        // The tag map repeats status and pageNo, so a reply can be matched to the filter and page
        // that asked for it; page 2 gives pageNo "2" in both maps.
        Map<String, Object> tagparams = new HashMap<>();
        tagparams.put("status", filter);
        tagparams.put("pageNo", page+"");

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getAcceptanceScoreInfoPage").setParams(params).setTagMap(tagparams)
                .setMethodType("POST").setClz(ScoreListEntity.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void delScoreItem(String item, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", item);

        // The deleted id is also tagged, so the callback can tell which row to remove.
        Map<String, Object> tagparams = new HashMap<>();
        tagparams.put("id", item);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/deleteAcceptanceScore").setParams(params).setTagMap(tagparams)
                .setMethodType("POST").setClz(String.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void getRecordList(String type, int page, String json, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", page+"");
        params.put("pageSize", "10");
        params.put("json", json);

        // Only the type is tagged. For type "3" this map is built but never attached to the
        // request.
        Map<String, Object> tagparams = new HashMap<>();
        tagparams.put("status", type);

        // type must not be null, since equals is called on it. Types "1" and "2" hit the same
        // endpoint but are read as ScoreListEntity and PatrolListEntity respectively.
        if (type.equals("1")){
            // 巡检
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptanceInfoRecordPage").setParams(params).setTagMap(tagparams)
                    .setMethodType("POST").setClz(ScoreListEntity.class).build()
                    .sendAsyncHttpRequest(callback);
        }else if (type.equals("2")){
            // 定期
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptanceInfoRecordPage").setParams(params).setTagMap(tagparams)
                    .setMethodType("POST").setClz(PatrolListEntity.class).build()
                    .sendAsyncHttpRequest(callback);
        }else  if (type.equals("3")){
            // 条件
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceNote/getAcceptanceRecordPage").setParams(params)
                    .setMethodType("POST").setClz(SafetyAcceptEntity.class).build()
                    .sendAsyncHttpRequest(callback);
        }
    }
}
