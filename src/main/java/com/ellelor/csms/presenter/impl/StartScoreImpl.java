/*
 * Handles the screen that starts or edits an acceptance score. It fetches projects, the basic
 * table types, score types and the table list for a selection, loads existing start data, and
 * submits add or update requests. Each public request method forwards to StartScoreInteractor with
 * this presenter as the callback. onHttpFinish sends each reply to one branch by exact URL or URL
 * fragment and passes the cast result or an error state to the view. The view comes from
 * onViewAttached and must be set before any reply arrives.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IStartScoreContract;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.runninginspect.PsTypeEntity;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.csms.model.entity.score.StratTableEntity;
import com.ellelor.csms.model.impl.StartScoreInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.List;
import java.util.Map;

public class StartScoreImpl implements IStartScoreContract.StartScorePresenter, HttpCallback {

    private IStartScoreContract.StartScoreView mView;
    /**
     * A single interactor per presenter. Every call passes this object, so all replies come back
     * to onHttpFinish.
     */
    StartScoreInteractor scoreInteractor = new StartScoreInteractor();

    @Override
    public void onViewAttached(IStartScoreContract.StartScoreView view) {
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
        // setProjectsError, with a toast for server errors.
        if (requestUrl.equals("http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser")) {
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                List<ProjectTreeMultiInfo> list = (List<ProjectTreeMultiInfo>) serverResponse.getResult();
                mView.setProjects(list);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setProjectsInternetError();
            }else {
                mView.setProjectsError();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getTableStandardInfoList")) {
            // On success the loading indicator is left as it is; only the failure paths hide it
            // before reporting.
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                List<PsTypeEntity> list = (List<PsTypeEntity>) serverResponse.getResult();
                mView.setBasicTable(list);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.hideLoading();
                mView.setBasicTypeInternetError();
            }else {
                mView.hideLoading();
                AppContext.showToast(serverResponse.getMessage());
                // After a server error, null is sent as the basic table list following the toast.
                mView.setBasicTable(null);
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getScoreTypeList")) {
            // Score types follow the same pattern: a typed list on success, and on failure the
            // loading indicator is hidden and either an error state or null is passed.
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                List<PsTypeEntity> list = (List<PsTypeEntity>) serverResponse.getResult();
                mView.setScoreTypes(list);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.hideLoading();
                mView.setScoreTypesInternetError();
            }else {
                mView.hideLoading();
                AppContext.showToast(serverResponse.getMessage());
                mView.setScoreTypes(null);
            }
        }  else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getTableList")) {
            // The table list hides the loading indicator before checking the status, so it is
            // cleared on every outcome. Both calls to setScoreTableList pass false as the second
            // argument.
            mView.hideLoading();
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                List<StratTableEntity> list = (List<StratTableEntity>) serverResponse.getResult();
                mView.setScoreTableList(list,false);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                // A network error reports through setTableListInterentError instead of sending an
                // empty list.
                mView.setTableListInterentError();
            }else {
                AppContext.showToast(serverResponse.getMessage());
                mView.setScoreTableList(null,false);
            }
        }  else if (requestUrl.contains("client/safetyAcceptanceScore/addAcceptanceScore") ||
                requestUrl.contains("client/safetyAcceptanceScore/updateAcceptanceScore")) {
            // Add and update replies share this branch and are matched by URL fragment. The
            // getAcceptanceScoreStartData fragment checked next does not contain either one, so
            // the two branches do not overlap.
            mView.hideLoading();
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                mView.setSubmitResult();
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                AppContext.showToast(R.string.please_check_network);
                // Both failure paths call setSubmitError after the toast, so the view always hears
                // back after a submit.
                mView.setSubmitError();
            }else {
                AppContext.showToast(serverResponse.getMessage());
                mView.setSubmitError();
            }
        }  else if (requestUrl.contains("client/safetyAcceptanceScore/getAcceptanceScoreStartData")) {
            // Start data loads hide the indicator first and pass a PublishPsEntity to
            // setStartScoreInfo on success.
            mView.hideLoading();
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                PublishPsEntity entity = (PublishPsEntity) serverResponse.getResult();
                mView.setStartScoreInfo(entity);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                AppContext.showToast(R.string.please_check_network);
            }else {
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    @Override
    public void getProjects() {
        // The reply is handled by the project tree branch.
        scoreInteractor.getProjects(this);
    }

    @Override
    public void getBasicTableType() {
        // The reply is handled by the getTableStandardInfoList branch, which fills setBasicTable.
        scoreInteractor.getBasicTableType(this);
    }

    @Override
    public void getScoreTypes() {
        // The reply is handled by the getScoreTypeList branch, which fills setScoreTypes.
        scoreInteractor.getScoreTypes(this);
    }

    @Override
    public void getScoreTableList(String id) {
        // The reply is handled by the getTableList branch, which always hides the loading
        // indicator.
        scoreInteractor.getScoreTableList(id,this);
    }

    @Override
    public void requestScore(String request,String type) {
        // The interactor chooses the add or update request, and the reply reaches the shared
        // submit branch.
        scoreInteractor.requestScore(request,type, this);
    }

    @Override
    public void requestChangeScore(String request) {

    }

    @Override
    public void getStartScore(String id) {
        // The reply is handled by the getAcceptanceScoreStartData branch.
        scoreInteractor.getStartScore(id,this);
    }
}
