package com.ellelor.csms.model;

import com.ellelor.csms.model.entity.repair.RepairReqInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;

import java.util.List;

/**
 * 整改详情业务类接口
 */
public interface IRepairDetailInteractor {

    //整改详情
    void getRepairDetail(String repairId, HttpCallback callback);

    //班组信息
    void getTeamInfo(String projectId, HttpCallback callback);

    //上传图片
    void UploadImages(List<String> images, HttpCallback callback);

    //提交整改
    void postRepairInfo(RepairReqInfo entity, HttpCallback callback);

    //提交复查
    void postRecheckInfo(RepairReqInfo entity, HttpCallback callback);

    //重新下发
    void postRerefreshReform(RepairReqInfo entity, HttpCallback callback);
}
