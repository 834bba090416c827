/*
 * Serves a repair detail screen: loading the repair detail, uploading photos, and posting a
 * reform, a recheck or a resend. Each of the last three carries a RepairReqInfo serialised by Gson
 * under params and differs only by endpoint. The class keeps one piece of state: the image list
 * from the latest UploadImages call is stored so the caller can read it back through
 * getUploadImgs, for example while matching upload replies.
 */
package com.ellelor.csms.model.impl;

import com.google.gson.Gson;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.model.IRepairDetailInteractor;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.repair.RepairReqInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairDetailInteractorImpl implements IRepairDetailInteractor {
    /**
     * Starts as an empty list and is replaced, not appended to, on each UploadImages call.
     */
    private List<String> uploadImgs = new ArrayList<>();

    /**
     * Returns the stored reference itself, so any changes the caller makes to the list passed to
     * UploadImages show up here.
     */
    public List<String> getUploadImgs() {
        return uploadImgs;
    }

    @Override
    public void getRepairDetail(String repairId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", repairId);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/getSafetyProblemReformInfoDetail").setParams(params)
                .setMethodType("POST").setClz(RepairEntity.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void getTeamInfo(String projectId, HttpCallback callback) {

    }

    @Override
    public void UploadImages(List<String> images, HttpCallback callback) {
        // The list is stored before any request is built, so it is set even when the list is empty
        // and no upload happens.
        uploadImgs = images;
        for (String img : images) {
            File file = new File(img);
            // Whole-kilobyte check: files of 308,224 bytes or more are compressed first, while
            // smaller or missing files are not.
            if(file.exists() && file.length()/1024  > 300) {
                BitmapUtils.compressUpImage(file.getAbsolutePath());
            }
            // One single-entry map and one FILEUP request are made per path, all sharing the
            // caller's callback.
            Map<String, File> params = new HashMap<>();;
            params.put("file", file);

            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/img/upload").setFileParams(params)
                    .setMethodType("FILEUP").setClz(String.class).build()
                    .sendAsyncHttpRequest(callback);
        }
    }

    @Override
    public void postRepairInfo(RepairReqInfo entity, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Gson turns the request entity into one JSON string. The same single params field is used
        // by postRecheckInfo and postRerefreshReform.
        params.put("params", new Gson().toJson(entity));

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/reformProblem").setParams(params)
                .setMethodType("POST").setClz(String.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void postRecheckInfo(RepairReqInfo entity, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Same body as postRepairInfo. Only the endpoint path differs.
        params.put("params", new Gson().toJson(entity));

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/checkReform").setParams(params)
                .setMethodType("POST").setClz(String.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void postRerefreshReform(RepairReqInfo entity, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Same body again, sent to the resend path.
        params.put("params", new Gson().toJson(entity));

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/resendReform").setParams(params)
                .setMethodType("POST").setClz(String.class).build()
                .sendAsyncHttpRequest(callback);
    }
}
