package com.ellelor.csms.model;

import com.ellelor.csms.model.entity.acceptance.request.AcceptanceReqInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;

import java.util.List;

/**
 * 验收详情业务类接口
 */
public interface IAcceptanceDetailInteractor {

    //验收单详情
    void getAcceptanceInfo(String id, String projectPeriod, HttpCallback httpCallback);

    //上传验收图片
    void upLoadAcceptImg(List<String> imgList, HttpCallback httpCallback);

    //提交验收单
    void submitAcceptanceInfo(AcceptanceReqInfo acceptanceReqInfo, HttpCallback httpCallback);

    //完成验收
    void updateComplete(String id, HttpCallback httpCallback);

    //联签结果
    void addSignResult(String acceptanceBatchId, String signResult, HttpCallback httpCallback);
}
