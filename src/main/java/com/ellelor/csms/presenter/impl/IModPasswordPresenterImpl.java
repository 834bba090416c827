/*
 * Submits a password-change entity through the side-navigation interactor and hands the response
 * status, as a string, to the attached view.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.contract.ISidenavContract;
import com.ellelor.csms.model.entity.person.ModpasswordEntity;
import com.ellelor.csms.model.impl.ISidenavInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.Map;

public class IModPasswordPresenterImpl implements ISidenavContract.ModPasswordPresenter , HttpCallback{

    /**
     * Set by onViewAttached. It must be attached before submitting, because the callback
     * dereferences it.
     */
    private ISidenavContract.ModPasswordView mView = null;
    private ISidenavInteractorImpl mISidenavInteractorImpl = null;

    public IModPasswordPresenterImpl(){
        mISidenavInteractorImpl = new ISidenavInteractorImpl();
    }
    @Override
    public void onViewAttached(ISidenavContract.ModPasswordView view) {
        mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }


    @Override
    public void SubmitModPassword(ModpasswordEntity entity) {
        mISidenavInteractorImpl.SubmitModPassword(entity,this);
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // No URL check is made, so every response delivered to this callback reaches
        // setModpassword, network errors included. The view decides what each status means.
        int code = serverResponse.getStatus();
        mView.setModpassword(code+"");
    }

}
