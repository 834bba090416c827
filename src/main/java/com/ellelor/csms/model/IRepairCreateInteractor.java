package com.ellelor.csms.model;

import com.ellelor.csms.model.entity.repair.LanchRepairInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;

import java.util.List;

/**
 * 发起整改业务类接口
 */
public interface IRepairCreateInteractor {

    //项目列表
    void getProjects(HttpCallback callback);

    //班组成员
    void getTeamUserList(String projectId, HttpCallback callback);

    //发起整改
    void lanchRepairSomething(LanchRepairInfo lanchRepairInfo, HttpCallback callback);

    //上传图片
    void UploadImages(List<String> images, HttpCallback callback);
}
