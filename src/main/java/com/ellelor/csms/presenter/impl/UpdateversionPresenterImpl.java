/*
 * Presenter that has ISidenavInteractorImpl run the version-update request for a given
 * UpdateResponModel and hands the reply to its view. The reply returns through onHttpFinish, which
 * logs the message and URL. Only when the status is 0 does it cast the result to UpdateResponModel
 * and pass it to setUpdateCode; every other status, network errors included, is logged and
 * dropped.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.contract.ISidenavContract;
import com.ellelor.csms.model.entity.UpdateResponModel;
import com.ellelor.csms.model.impl.ISidenavInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.Map;

public class UpdateversionPresenterImpl implements ISidenavContract.UpdateversionPresenter, HttpCallback {

    private ISidenavContract.UpdateversionView mView = null;
    private ISidenavInteractorImpl mISidenavInteractorImpl = null;

    public UpdateversionPresenterImpl() {
        mISidenavInteractorImpl = new ISidenavInteractorImpl();
    }

    @Override
    public void onViewAttached(ISidenavContract.UpdateversionView view) {
        this.mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void Updateversion(UpdateResponModel entity) {
        // Passing this as the callback is what routes the reply into onHttpFinish.
        this.mISidenavInteractorImpl.Updateversion(entity, this);
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> postParams, String url) {
        TLog.log("serverResponse.getStatus():" + serverResponse.getMessage() + ",url" + url);
        if (serverResponse.getStatus() == 0) {
            UpdateResponModel bean = (UpdateResponModel) serverResponse.getResult();
            mView.setUpdateCode(bean);
        }
    }

}
