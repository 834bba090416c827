/*
 * Presenter that loads the offline project list. getProjectList asks OfflineInteractorImpl for the
 * list with this object as the callback, and onHttpFinish hands the result to the view. Only a
 * reply whose URL equals the project-detail-list endpoint and whose status is 0 reaches the view;
 * any other status shows nothing.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.contract.IOfflineContract;
import com.ellelor.csms.model.entity.offline.OfflineProjectInfo;
import com.ellelor.csms.model.impl.OfflineInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.List;
import java.util.Map;

public class UpdownloadImpl implements IOfflineContract.UpdownloadPresenter, HttpCallback {

    private IOfflineContract.UpdownloadView mView = null;
    private OfflineInteractorImpl mOfflineInteractorImpl = null;

    public UpdownloadImpl() {
        mOfflineInteractorImpl = new OfflineInteractorImpl();
    }

    @Override
    public void onViewAttached(IOfflineContract.UpdownloadView view) {
        this.mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void getProjectList() {
        mOfflineInteractorImpl.getProjectList(this);
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> postParams, String url) {
        if (url.equals("http://203.0.113.10:100/safety/client/procedureInfo/getProjectDetailList")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                // This cast is unchecked: the element type is not verified here, so a list of some
                // other type would fail only later, where its elements are read.
                List<OfflineProjectInfo> list = (List<OfflineProjectInfo>) serverResponse.getResult();
                mView.setProjectList(list);
            }
        }
    }
}
