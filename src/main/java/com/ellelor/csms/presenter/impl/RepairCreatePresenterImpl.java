/*
 * Presents the form for issuing a rectification order. Each request method forwards to
 * RepairCreateInteractorImpl with this presenter as the callback, and onHttpFinish routes each
 * response by its request URL to the attached view. The project and team lists keep network errors
 * apart from other failures. The order submission passes its raw status to the view, and image
 * uploads report the returned path. A response for the order-user list is received but not acted
 * on.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IRepairCreateContract;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.repair.LanchRepairInfo;
import com.ellelor.csms.model.impl.RepairCreateInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.List;
import java.util.Map;

/**
 * 创建检查的详细信息，整改
 */
public class RepairCreatePresenterImpl implements IRepairCreateContract.RepairCreatePresenter, HttpCallback {

    /**
     * Set only by onViewAttached and never cleared, so it must be attached before any request is
     * made.
     */
    private IRepairCreateContract.RepairCreateView mView = null;
    private RepairCreateInteractorImpl mRepairCreateInteractorImpl  = null;

    public RepairCreatePresenterImpl(){
        mRepairCreateInteractorImpl = new RepairCreateInteractorImpl();
    }

    @Override
    public void onViewAttached(IRepairCreateContract.RepairCreateView view) {
        mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // The project tree is matched by its full URL; the other responses are matched by a
        // fragment of the URL.
        if (requestUrl.equals("http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser")) {
            if (StringUtils.equals(serverResponse.getStatus()+"","0")) {
                List<ProjectTreeMultiInfo> list = (List<ProjectTreeMultiInfo>) serverResponse.getResult();
                mView.setProjects(list);
            } else if(serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR){
                mView.setProjectsInternetError();
            } else {
                mView.setProjectsError();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.contains("client/safetyAcceptanceInfo/getTeamUserList")) {
            if (StringUtils.equals(serverResponse.getStatus()+"","0")) {
                List<PatrolTeamEntity> list = (List<PatrolTeamEntity>) serverResponse.getResult();
                mView.setTeamUserList(list);
            } else if(serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR){
                mView.setPatrolTeamInternetError();
            } else {
                mView.setPatrolTeamError();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.contains("client/user/getOrderUserList")) {
            // 该请求的结果在此不作处理
        } else if (requestUrl.contains("client/safetyAcceptanceReform/addAcceptanceReform")) {
            // No status check is made here. The status number is passed as text, for example "0"
            // on success, so the view decides how to react.
            mView.setLanchRepairSuccess(serverResponse.getStatus()+"");
        } else if(requestUrl.contains("http://203.0.113.10:100/safety/client/img/upload")){
            // On failure the view gets an empty path: it closes its loading and tells the user.
            if (StringUtils.equals(serverResponse.getStatus()+"","0")) {
                String imgPath = (String) serverResponse.getResult();
                mView.setUploadImagesSuccess(imgPath);
            } else {
                mView.setUploadImagesSuccess("");
            }
        }
    }

    @Override
    public void getProjects() {
        mRepairCreateInteractorImpl.getProjects(this);
    }

    @Override
    public void getTeamUserList(String id) {
        mRepairCreateInteractorImpl.getTeamUserList(id, this);
    }

    /**
     * 下发整改指令
     * @param lanchRepairInfo
     */
    @Override
    public void lanchRepairSomething(LanchRepairInfo lanchRepairInfo) {
        mRepairCreateInteractorImpl.lanchRepairSomething(lanchRepairInfo,this);
    }

    @Override
    public void UploadImages(List<String> imgs) {
        // All images are handed over in one call. Each upload answer arrives separately in
        // onHttpFinish with one path.
        mRepairCreateInteractorImpl.UploadImages(imgs,this);
    }

}
