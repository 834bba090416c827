/*
 * Supplies the steps behind creating a repair order: fetching the user's project tree and a
 * project's team members, uploading photos one request per file, and posting the finished
 * LanchRepairInfo as JSON. No state is shared between these methods. Photo uploads are fired
 * separately from the final post, so the caller has to gather the upload results before building
 * the order it submits.
 */
package com.ellelor.csms.model.impl;

import com.google.gson.Gson;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.model.IRepairCreateInteractor;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.repair.LanchRepairInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairCreateInteractorImpl implements IRepairCreateInteractor {
    @Override
    public void getProjects(HttpCallback callback) {
        // This map is left empty, so the project tree request sends no fields of its own.
        Map<String, String> params = new HashMap<>();

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser").setParams(params)
                .setMethodType("POST").setClz(ProjectTreeMultiInfo[].class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void getTeamUserList(String projectId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("projectPeriodId", projectId);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getTeamUserList").setParams(params)
                .setMethodType("POST").setClz(PatrolTeamEntity[].class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void lanchRepairSomething(LanchRepairInfo lanchRepairInfo, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The whole repair info goes through Gson as one JSON string under the field params.
        params.put("params", new Gson().toJson(lanchRepairInfo));

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceReform/addAcceptanceReform").setParams(params)
                .setMethodType("POST").setClz(String.class).build()
                .sendAsyncHttpRequest(callback);
    }

    @Override
    public void UploadImages(List<String> images, HttpCallback callback) {

        // One FILEUP request is built per path, all with the same callback and no tag map. Unlike
        // the problem-photo upload, results here carry nothing to tell them apart beyond what the
        // reply itself holds.
        for (String img : images) {
            File file = new File(img);

            // Integer division means only files of 308,224 bytes or more (301 kilobytes) are
            // compressed. A file of 307,200 bytes gives 300 and is uploaded as is.
            if(file.exists() && file.length()/1024 > 300) {
                String filePath = file.getAbsolutePath();
                BitmapUtils.compressUpImage(filePath);
            }


            // A fresh map is made per file, so each request carries exactly one entry under the
            // key file.
            Map<String, File> params = new HashMap<>();;
            params.put("file", file);

            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/img/upload").setFileParams(params)
                    .setMethodType("FILEUP").setClz(String.class).build()
                    .sendAsyncHttpRequest(callback);
        }
    }
}
