/*
 * Loads home-page counts and the urgent-notice list and marks a notice read, routing each response
 * back to the view by its request URL. Requests go through a single interactor with this presenter
 * as callback. onHttpFinish first forwards successful results by URL, then shows a toast for any
 * failure, whichever request it was.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IHomePageContract;
import com.ellelor.csms.model.entity.homepage.HomePageNumEntity;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;
import com.ellelor.csms.model.impl.HomePageInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.List;
import java.util.Map;

public class HomePagePersenterImpl implements IHomePageContract.Presenter, HttpCallback {

    private IHomePageContract.View mView;
    private HomePageInteractor homePageInteractor = new HomePageInteractor();
    @Override
    public void onViewAttached(IHomePageContract.View view) {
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

        // Status is compared as text, so only a status of exactly 0 forwards the result. The
        // result is cast to the type the interactor produces for this endpoint.
        if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyNotifyInfo/getSafetyEmergencyNotifyList")) {
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                List<WorkRemindInfo> entitys = (List<WorkRemindInfo>)serverResponse.getResult();
                mView.setUrgentMesData(entitys);
            }

        }else if(requestUrl.equals("http://203.0.113.10:100/safety/client/commom/getHomePageData")){
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                HomePageNumEntity entity = (HomePageNumEntity)serverResponse.getResult();
                mView.setHomePageData(entity);
            }
        }else if(requestUrl.equals("http://203.0.113.10:100/safety/client/safetyNotifyInfo/readed")){
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                mView.setReadedSuc();
            }
        }

        // Runs after the URL dispatch for every response, even one whose URL matched nothing. A
        // network error shows the check-network toast, any other non-zero status shows the server
        // message, and status 0 shows nothing.
        if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
            AppContext.showToast(R.string.please_check_network);
        } else {
            if (!StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    @Override
    public void requestHomePageData() {
        homePageInteractor.requestHomePageData(this);
    }

    @Override
    public void requestUrgentMesList() {
        homePageInteractor.requestUrgentMesList(this);
    }

    @Override
    public void postMessageRead(String id) {
        homePageInteractor.postMessageRead(id,this);
    }
}
