/*
 * Submits a feedback entity through the side-navigation interactor and reports the outcome to the
 * attached view as the response status turned into a string. The presenter is itself the HTTP
 * callback, so the view must be attached before a response arrives.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.contract.ISidenavContract;
import com.ellelor.csms.model.entity.person.FeedbackEntity;
import com.ellelor.csms.model.impl.ISidenavInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.Map;

public class FeedbackPresenterImpl implements ISidenavContract.FeedbackPresenter ,HttpCallback{

    private ISidenavContract.FeedbackView mView = null;
    private ISidenavInteractorImpl mISidenavInteractor = null;

    public FeedbackPresenterImpl(){
        mISidenavInteractor = new ISidenavInteractorImpl();
    }
    @Override
    public void onViewAttached(ISidenavContract.FeedbackView view) {
        mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }


    @Override
    public void SubmitFeedback(FeedbackEntity entity) {
        mISidenavInteractor.SubmitFeedback(entity,this);
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
       // Only the feedback-add response is handled. Any status, including a network error, reaches
       // the view unchanged as text, so status 0 arrives as "0".
       if(requestUrl.equals("http://203.0.113.10:100/safety/client/feedbackInfo/add")){
           int code = serverResponse.getStatus();
           mView.setFeedbackCode(code+"");
       }
    }
}
