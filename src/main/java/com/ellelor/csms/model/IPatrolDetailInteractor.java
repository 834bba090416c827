/*
 * Declares the network calls behind the patrol detail screen. None returns a value; each call
 * hands its result to the HttpCallback it is given.
 */
package com.ellelor.csms.model;

import com.ellelor.csms.model.entity.patroldetail.LiveProblem;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.http.okhttp.callback.HttpCallback;

import java.util.List;

/*
 * 巡查详情页面的interactor的接口类，定义请求网络的方法
 */
public interface IPatrolDetailInteractor {

    void getInspectPart(String projectId, HttpCallback httpCallback);//获取巡查部位的method
    void getPatrolTypes(HttpCallback httpCallback);
    void requsetPatrolDetail(String patrolId,final HttpCallback httpCallback);
    void getTeamUserList(String userlistId, HttpCallback httpCallback);//获取班组信息的method
    void doSign(String signId, HttpCallback httpCallback);//附近巡查打卡的method

    void addCheckProblem(final PatrolDetailInfo patrolDetailInfo, HttpCallback httpCallback);//提交隐患信息
    void submitPatroldetail(final PatrolDetailInfo patrolDetailInfo, HttpCallback httpCallback);//提交巡查详情
    /**
     * Unlike the presenter's method, this also takes the hazard's list of attachment URLs along
     * with the hazard itself.
     */
    void upLoadProblemImg(final LiveProblem liveProblem,  List<String> attachUrls, HttpCallback httpCallback);//上传隐患图片
}
