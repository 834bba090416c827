package com.ellelor.csms.model;

import com.ellelor.csms.model.entity.repair.AssignEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;

/**
 * 整改分配业务类接口
 */
public interface IRepairDistributeInteractor {

    //分配单详情
    void getRepairDetail(String repairId, HttpCallback callback);

    //班组成员
    void getTeamUserList(String projectId, HttpCallback callback);

    //提交分配
    void submitRepairdetail(AssignEntity info, HttpCallback callback);
}
