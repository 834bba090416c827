/*
 * Forwards application-list, paged app-info and app-detail requests to the interactor with itself
 * as callback, and routes each reply to the matching view method. onHttpFinish tells the replies
 * apart by substrings of the request URL, so the order of its checks matters. For each request
 * kind, status 0 with a result delivers data, a network error gets its own handling, and any other
 * status reports an error and shows the server message as a toast.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IApplicationContract;
import com.ellelor.csms.model.impl.ApplicationInteractor;
import com.ellelor.csms.ui.application.bean.AppInfoDetailInfo;
import com.ellelor.csms.ui.application.bean.ApplicationInfo;
import com.ellelor.csms.ui.application.bean.MoreApplication;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.List;
import java.util.Map;

public class ApplicationPresenterImpl implements IApplicationContract.ApplicationPresenter, HttpCallback {

    private IApplicationContract.ApplicationView mView;
    ApplicationInteractor applicationInteractor = new ApplicationInteractor();


    @Override
    public void onViewAttached(IApplicationContract.ApplicationView view) {
        mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {
    }

    /**
     * A success with a null result calls nothing on the view.
     */
    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
          // The two specific URL paths are tested before the shorter "client/appInfo/get" path,
          // because both of them also contain that shorter text and would otherwise be taken for
          // detail requests.
          if (requestUrl.toString().contains("client/appInfo/getList")) {
              if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                  if (serverResponse.getResult() != null) {
                      List<MoreApplication> moreApplications = (List<MoreApplication>) serverResponse.getResult();
                      mView.getAllAppList(moreApplications);
                  }
              } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                  mView.setAllAppInternetError();
              } else {
                  mView.setAllAppError();
                  AppContext.showToast(serverResponse.getMessage());
              }
          } else if (requestUrl.toString().contains("client/appInfo/getPage")) {
              if(StringUtils.equals(serverResponse.getStatus()+"", "0")){
                  if (serverResponse.getResult() != null) {
                      ApplicationInfo applicationInfo = (ApplicationInfo) serverResponse.getResult();
                      mView.getAppInfoList(applicationInfo);
                  }
              } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                  mView.setAppInfoInternetError();
              } else {
                  mView.setAppInfoError();
                  AppContext.showToast(serverResponse.getMessage());
              }
          } else if (requestUrl.toString().contains("client/appInfo/get")) {
              if(StringUtils.equals(serverResponse.getStatus()+"", "0")){
                  if (serverResponse.getResult() != null) {
                      AppInfoDetailInfo appInfoDetailInfo = (AppInfoDetailInfo) serverResponse.getResult();
                      mView.getAppInfoDetail(appInfoDetailInfo);
                  }
              } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                  // For the detail request, a network error only shows a toast and does not call
                  // the view.
                  AppContext.showToast(R.string.please_check_network);
              } else {
                  mView.setAppInfoError();
                  AppContext.showToast(serverResponse.getMessage());
              }
          }
    }

    @Override
    public void requestAllAppList(String appPackageName) {
        // Each request method passes this presenter as the callback, so every reply comes back
        // through onHttpFinish.
        applicationInteractor.requestAllAppList(appPackageName, this);
    }

    @Override
    public void requestAppInfoList(int currentPage, int pageSize, String appPackageName) {
        applicationInteractor.requestAppInfoList(currentPage, pageSize, appPackageName, this);
    }

    @Override
    public void requestAppInfoDetail(String id) {
        applicationInteractor.requestAppInfoDetail(id, this);
    }
}
