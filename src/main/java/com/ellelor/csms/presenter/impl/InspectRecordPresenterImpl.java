/*
 * Lists a team's inspection records page by page and deletes a record, reporting back through the
 * record view. Requests go through one interactor with this presenter as callback, and responses
 * are routed by exact URL. A successful delete only calls reLoadView, leaving any refetch to the
 * view.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IInspectorContract;
import com.ellelor.csms.model.entity.Inspector.InspectRecordEntity;
import com.ellelor.csms.model.impl.InspectorInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.Map;

public class InspectRecordPresenterImpl implements IInspectorContract.InspectRecordPresenter, HttpCallback {

    private IInspectorContract.InspectRecordView mView = null;
    private InspectorInteractorImpl mInspectorInteractorImpl = null;

    public InspectRecordPresenterImpl() {
        mInspectorInteractorImpl = new InspectorInteractorImpl();
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        if(requestUrl.equals("http://203.0.113.10:100/safety/client/acceptanceNote/getPageByTeam")){
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                InspectRecordEntity bean = (InspectRecordEntity)serverResponse.getResult();
                mView.setInspectRecordList(bean);
            } else {
                // Both failure kinds end in setInternetErr, so the view gets one failure signal
                // for either kind. Only non-network errors also show the server message.
                if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                    mView.setInternetErr();
                } else {
                    AppContext.showToast(serverResponse.getMessage());
                    mView.setInternetErr();
                }
            }
        }else if(requestUrl.equals("http://203.0.113.10:100/safety/client//acceptanceBatch/deleteAcceptance")){
            // A failed delete only shows the server message, and the view is not notified.
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                mView.reLoadView();
            } else {
                AppContext.showToast(serverResponse.getMessage());
            }
        }


    }

    @Override
    public void onViewAttached(IInspectorContract.InspectRecordView view) {
        mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void getInspectRecordList(int pageNo, String projectId) {
        mInspectorInteractorImpl.getInspectRecordList(pageNo,projectId,this);
    }

    /**
     * The id is passed unchanged to the interactor, and the result arrives on the delete branch of
     * onHttpFinish.
     */
    @Override
    public void delInspectRecord(String id) {
        mInspectorInteractorImpl.delInspectRecord(id,this);
    }
}
