/*
 * Sends score-table requests to the safety server: it fetches a table by id, saves a filled table,
 * and signs it for the publishing unit. Each method builds a fresh string parameter map, picks an
 * endpoint, and hands both to HttpInvoker as an asynchronous POST. The result reaches the caller
 * only through the callback, and nothing is kept on the instance between calls. getScoreTable asks
 * HttpInvoker for a TableEntity, while saving and signing ask for a plain String.
 */
package com.ellelor.csms.model.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.IScoreTableInteractor;
import com.ellelor.csms.model.entity.score.TableEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

/**
 * 评分表
 */
public class ScoreTableInteractor implements IScoreTableInteractor {
    
    @Override
    public void getScoreTable(String id, String allData, HttpCallback callback) {
        // Both id and allData are put into the map exactly as the caller gives them.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("allData", allData);

        String url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getAcceptanceScoreInfoData";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(TableEntity.class)
                .build().sendAsyncHttpRequest(callback);
    }

    @Override
    public void submitScoreTable(String isChange, String request, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The whole record travels as one pre-serialised string under the single key params, so
        // the caller must build that string before calling.
        params.put("params", request);

        // "1" updates an existing record, anything else adds a new one
        String url;
        // Only the exact string 1 selects update; for example, 0 or 2 both add a new record.
        if(StringUtils.equals(isChange, "1")){
            url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/updateAcceptanceScoreRecord";
        }else{
            url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/addAcceptanceScoreRecord";
        }

        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(String.class)
                .build().sendAsyncHttpRequest(callback);
    }
    /**
     * 发布单位签字
     */
    @Override
    public void publishUnitesign(String id, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        String url = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/doSign";
        HttpInvoker.createBuilder(url)
                .setParams(params)
                .setMethodType("POST")
                .setClz(String.class)
                .build().sendAsyncHttpRequest(callback);
    }
}
