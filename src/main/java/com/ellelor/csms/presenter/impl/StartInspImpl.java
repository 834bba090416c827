/*
 * Handles the screen that starts or edits a running inspection. It fetches the user's project tree
 * and the inspection types, loads an existing inspection, and sends add or update requests. Each
 * public request method forwards to StartInspInteractor with this presenter as the callback.
 * onHttpFinish then matches the request URL, by full equality for most endpoints and by fragment
 * for updates, and passes the cast result or an error state to the view attached in
 * onViewAttached.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IStartRunningInspectContract;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.runninginspect.PsTypeEntity;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.csms.model.impl.StartInspInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.List;
import java.util.Map;

public class StartInspImpl implements IStartRunningInspectContract.StartInspPresenter, HttpCallback {

    private IStartRunningInspectContract.StartInspView mView;
    /**
     * A single interactor per presenter. Every call passes this object, so all replies arrive in
     * onHttpFinish.
     */
    StartInspInteractor inspInteractor = new StartInspInteractor();

    @Override
    public void onViewAttached(IStartRunningInspectContract.StartInspView view) {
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

        // Project tree branch. Failures are reported through setProjectsInternetError or
        // setProjectsError rather than a null list.
        if (requestUrl.equals("http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser")) {
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                // The cast to a typed list is unchecked and assumes the result was parsed as
                // project tree items.
                List<ProjectTreeMultiInfo> list = (List<ProjectTreeMultiInfo>) serverResponse.getResult();
                mView.setProjects(list);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setProjectsInternetError();
            }else {
                mView.setProjectsError();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceType/getList")) {
            // On success the loading indicator is left as it is; only the failure paths below hide
            // it.
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                List<PsTypeEntity> list = (List<PsTypeEntity>) serverResponse.getResult();
                mView.setInspectTypes(list);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.hideLoading();
                mView.setInspectTypesInternetError();
            }else {
                mView.hideLoading();
                AppContext.showToast(serverResponse.getMessage());
                // After a server error, null is sent as the type list following the toast.
                mView.setInspectTypes(null);
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/addAcceptance")
                || requestUrl.contains("client/safetyAcceptanceInfo/updateAcceptance")) {
            // Add is matched by exact URL and update by URL fragment, and both share this
            // handling. Only success reaches the view; failures just show a toast.
            mView.hideLoading();
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                mView.setSubmitResult();
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                AppContext.showToast(R.string.please_check_network);
            }else {
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptance")) {
            // Loading an existing inspection hides the indicator first, then passes a
            // PublishPsEntity to the view on success.
            mView.hideLoading();
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                PublishPsEntity entity = (PublishPsEntity) serverResponse.getResult();
                mView.setStartPatrolInfo(entity);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                // A network error shows a fixed string resource instead of the server message.
                AppContext.showToast(R.string.please_check_network);
            }else {
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    @Override
    public void getProjects() {
        // The reply is handled by the project tree branch of onHttpFinish.
        inspInteractor.getProjects(this);
    }

    @Override
    public void getInspectTypes() {
        // The reply is handled by the type list branch, which hides loading only on failure.
        inspInteractor.getInspectTypes(this);
    }

    @Override
    public void requestInspect(String request,String type) {
        // The interactor chooses the add or update request, and either reply reaches the shared
        // submit branch.
        inspInteractor.requestInspect(request,type, this);
    }

    @Override
    public void requestChangePatrol(String request) {

    }

    @Override
    public void getStartPatrol(String id) {
        // The reply is handled by the getAcceptance branch, which passes the loaded inspection to
        // setStartPatrolInfo.
        inspInteractor.getStartPatrol(id,this);
    }
}
