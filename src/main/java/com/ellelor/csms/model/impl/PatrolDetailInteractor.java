/*
 * Wraps the server calls behind one patrol or acceptance record: loading a record, the check-item
 * tree, team members and the region tree, then submitting the record, adding problems, signing and
 * uploading problem photos. Every method fills a parameter map, optionally a tag map, and hands a
 * built POST or FILEUP request to sendAsyncHttpRequest with the caller's callback. No state is
 * kept between calls, so callers order the steps themselves, for example uploading photos before
 * submitting the record that refers to them.
 */
package com.ellelor.csms.model.impl;

import com.google.gson.Gson;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.model.IPatrolDetailInteractor;
import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.patroldetail.LiveProblem;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.entity.patroldetail.PushRes;
import com.ellelor.csms.model.entity.runninginspect.PatrolTreeMutiInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatrolDetailInteractor implements IPatrolDetailInteractor {
    @Override
    public void requsetPatrolDetail(String patrolId, HttpCallback callback) {
        // The patrol id is sent under the key id, the same key that doSign uses for its id.
        Map<String, String> params = new HashMap<>();
        params.put("id", patrolId);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptanceRecord").setParams(params)
                .setMethodType("POST").setClz(PatrolDetailInfo.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void getPatrolTypes(HttpCallback callback) {
        // Nothing is put in this map. The item tree comes back with a PatrolTreeMutiInfo array
        // passed to setClz.
        Map<String, String> params = new HashMap<>();

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyTableInfo/getTableItemTree").setParams(params)
                .setMethodType("POST").setClz(PatrolTreeMutiInfo[].class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void getTeamUserList(String projectId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The project id is sent as projectPeriodId, the same key the other team-list and
        // region-tree calls use.
        params.put("projectPeriodId", projectId);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getTeamUserList").setParams(params)
                .setMethodType("POST").setClz(PatrolTeamEntity[].class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void submitPatroldetail(PatrolDetailInfo info, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The whole record is serialised by Gson into one JSON string under the single field
        // params, rather than as separate form fields.
        params.put("params", new Gson().toJson(info));

        // The tag map holds projectPeriodId and checkId beside the request. These values are not
        // added to params, so they go into the body only inside the JSON.
        Map<String, Object> tagparams = new HashMap<>();
        tagparams.put("projectPeriodId", info.getProjectId());
        tagparams.put("checkId", info.getId());

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/addAcceptanceRecord").setParams(params).setTagMap(tagparams)
                .setMethodType("POST").setClz(PatrolDetailInfo.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void doSign(String id, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyContactSign/doSign").setParams(params)
                .setMethodType("POST").setClz(PatrolDetailInfo.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void upLoadProblemImg(LiveProblem probelm, List<String> imgs, HttpCallback callback) {
        // One tag map instance, holding the problem object under the key probelm, is shared by
        // every upload in the loop. This lets each result be tied back to the same problem.
        Map<String, Object> tagMap = new HashMap<>();
        tagMap.put("probelm", probelm);

        // Each path gets its own FILEUP request with the same callback, so three paths give three
        // separate uploads and an empty list sends nothing.
        for (String img : imgs) {
            File file = new File(img);

            Map<String, File> params = new HashMap<>();
            // The check uses whole kilobytes, so the file is compressed only when it is at least
            // 301 × 1024 = 308,224 bytes: 307,200 bytes gives 300 and is skipped, while 308,224
            // gives 301. A missing file is never compressed.
            if(file.exists() && file.length()/1024  > 300) {
                BitmapUtils.compressUpImage(file.getAbsolutePath());
            }
            // The File object was created before compression, so the upload reads whatever sits at
            // that path after compressUpImage returns. A missing file is still put in the map.
            params.put("file", file);

            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/img/upload").setFileParams(params).setTagMap(tagMap)
                    .setMethodType("FILEUP").setClz(String.class).build()
                    .sendAsyncHttpRequest(callback);

        }
    }

    @Override
    public void addCheckProblem(PatrolDetailInfo info, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Gson serialises the info as a whole, so addCheckProblem and submitPatroldetail send the
        // same shape of body and differ only in endpoint and in PushRes being passed to setClz.
        params.put("params", new Gson().toJson(info));

        Map<String, Object> tagparams = new HashMap<>();
        tagparams.put("projectPeriodId", info.getProjectId());
        tagparams.put("checkId", info.getId());

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/addAcceptanceProblem").setParams(params).setTagMap(tagparams)
                .setMethodType("POST").setClz(PushRes.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void getInspectPart(String projectId, HttpCallback callback) {
        // The three flags are sent as the literal strings "true" and "false", with the project id
        // under projectPeriodId. A Building array is passed to setClz.
        Map<String, String> params = new HashMap<>();
        params.put("projectPeriodId", projectId);
        params.put("isContains", "true");
        params.put("hasProject", "false");
        params.put("hasRoom", "false");

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/projectTree/getAllRegionsTree").setParams(params)
                .setMethodType("POST").setClz(Building[].class).build()
                .sendAsyncHttpRequest(callback);
    }
}
