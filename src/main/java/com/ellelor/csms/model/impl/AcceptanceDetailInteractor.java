/*
 * Sends acceptance-batch requests to the server: loading a batch's form data, uploading photos,
 * submitting the filled form, marking the batch complete and recording a signature. Each method
 * fills a map of string parameters, or a file map for uploads. It then builds an HttpInvoker
 * request with the method type and the class the reply is parsed into, and returns at once.
 * Results reach the caller only through the given HttpCallback. The one piece of state is the list
 * of image paths from the latest upload call.
 */
package com.ellelor.csms.model.impl;

import com.google.gson.Gson;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.model.IAcceptanceDetailInteractor;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptFormInfo;
import com.ellelor.csms.model.entity.acceptance.request.AcceptanceReqInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcceptanceDetailInteractor implements IAcceptanceDetailInteractor {

    /**
     * Paths of the images passed to the most recent upLoadAcceptImg call. It starts as an empty
     * list and is replaced, not appended to, on each upload.
     */
    private List<String> upImgList = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getUpImgList() {
        return upImgList;
    }

    @Override
    public void getAcceptanceInfo(String id, String projectPeriod, HttpCallback httpCallback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("projectPeriod", projectPeriod);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceBatch/getAcceptanceInfo")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(SafetyAcceptFormInfo.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    /**
     * Starts a separate asynchronous upload for each path, and every one of them reports to the
     * same callback. The caller therefore has to count replies to know when the whole batch of
     * images is done.
     */
    @Override
    public void upLoadAcceptImg(List<String> imgList, HttpCallback httpCallback) {
        upImgList = imgList;
        for (String url : imgList) {
            File file = new File(url);
            if (file.exists()) {
                // compress images larger than 300 KB before upload
                if (file.length() / 1024 > 300) {
                    // The division is integer, so a 307,200-byte file gives 300 and is left alone,
                    // while a 308,224-byte file gives 301 and is compressed. compressUpImage
                    // receives only the path, and the same File is posted next.
                    BitmapUtils.compressUpImage(file.getAbsolutePath());
                }
            }
            // A fresh map is built for each image, keyed file, so each request carries exactly one
            // file.
            Map<String, File> fileMap = new HashMap<>();
            fileMap.put("file", file);
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/img/upload")
                    .setFileParams(fileMap)
                    .setMethodType("FILEUP")
                    .setClz(String.class)
                    .build()
                    .sendAsyncHttpRequest(httpCallback);
        }
    }

    @Override
    public void submitAcceptanceInfo(AcceptanceReqInfo acceptanceReqInfo, HttpCallback httpCallback) {
        Map<String, String> paramsMap = new HashMap<>();
        Gson gson = new Gson();
        // Gson serializes the whole request object into one JSON string under the key params,
        // rather than one form field per property.
        paramsMap.put("params", gson.toJson(acceptanceReqInfo));
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceBatch/addAcceptanceInfo")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    @Override
    public void updateComplete(String id, HttpCallback httpCallback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceBatch/updateComplete")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }

    /**
     * Links a signature result to a batch by its id. Both values go out as plain form strings and
     * the reply is taken as a String.
     */
    @Override
    public void addSignResult(String acceptanceBatchId, String signResult, HttpCallback httpCallback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("acceptanceBatchId", acceptanceBatchId);
        paramsMap.put("signResult", signResult);
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceContactSign/addSign")
                .setParams(paramsMap)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(httpCallback);
    }
}
