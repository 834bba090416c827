/*
 * Presenter for the wait-join inspection list. getWaitJoinList sends the page number and project
 * id to InspectorInteractorImpl with this object as the callback, and onHttpFinish delivers the
 * matching reply. Status 0 passes the InspectRecordEntity to the view, the network-error status
 * calls setInternetErr, and any other status shows the server message as a toast. onViewDetached
 * clears mView and both view calls are guarded, so a reply that arrives after detach is dropped
 * instead of reaching the view.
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

public class WaitJoinPresentImpl implements IInspectorContract.WaitJoinPresenter, HttpCallback {

    private IInspectorContract.WaitJoinView mView = null;
    private InspectorInteractorImpl mInspectorInteractorImpl = null;

    public WaitJoinPresentImpl() {
        mInspectorInteractorImpl = new InspectorInteractorImpl();
    }

    @Override
    public void onViewAttached(IInspectorContract.WaitJoinView view) {
        this.mView = view;
    }

    @Override
    public void onViewDetached() {
        // Cleared so that later replies find null; this works together with the null checks in
        // onHttpFinish.
        mView = null;
    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> postParams, String url) {
        if (url.equals("http://203.0.113.10:100/safety/client/acceptanceNote/getPageByTeamAcceptance")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                InspectRecordEntity bean = (InspectRecordEntity) serverResponse.getResult();
               if(mView !=null){
                   mView.setWaitJoinList(bean);
            }}
            else if(serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR){
                if(mView !=null){
                    mView.setInternetErr();
                }
            }
            else {
                // The toast path does not touch mView, so it still runs after detach.
                AppContext.showToast(serverResponse.getMessage());

            }
        }
    }

    @Override
    public void getWaitJoinList(int pageNo, String projectId) {
       mInspectorInteractorImpl.getWaitJoinList(pageNo,projectId,this);
    }

}
