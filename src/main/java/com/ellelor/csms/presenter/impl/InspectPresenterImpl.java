/*
 * Feeds the inspection home screen with weather for a city and project and with a page of records
 * waiting for the user to join. Both requests go through one interactor with this presenter as
 * callback. The two response checks are independent ifs, so each response is tested against both.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IInspectorContract;
import com.ellelor.csms.model.entity.Inspector.InspectRecordEntity;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.model.impl.InspectorInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.Map;

public class InspectPresenterImpl implements IInspectorContract.InspectMainPresenter, HttpCallback {

    private IInspectorContract.InspectMainView mView = null;
    private InspectorInteractorImpl mInspectorInteractorImpl = null;

    public InspectPresenterImpl() {
        mInspectorInteractorImpl = new InspectorInteractorImpl();
    }

    @Override
    public void onViewAttached(IInspectorContract.InspectMainView view) {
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
        // Matched by substring rather than by full URL. Status 0 with a result sets the weather,
        // and status 0 with no result only shows the server message and leaves the view's weather
        // as it is. Any other status clears the weather with null.
        if (requestUrl.contains("client/common/getWeather")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                if (serverResponse.getResult() != null) {
                    WeatherInfo weatherInfo = (WeatherInfo) serverResponse.getResult();
                    mView.setWeather(weatherInfo);
                } else {
                    AppContext.showToast(serverResponse.getMessage());
                }
            } else {
                mView.setWeather(null);
            }
        }

        if(requestUrl.equals("http://203.0.113.10:100/safety/client/acceptanceNote/getPageByTeamAcceptance")){
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                InspectRecordEntity bean = (InspectRecordEntity)serverResponse.getResult();
                mView.setWaitJoinList(bean);
            } else {
                // On failure the view gets null after the toast, so setWaitJoinList must accept
                // null as the failure signal.
                AppContext.showToast(serverResponse.getMessage());
                mView.setWaitJoinList(null);
            }
        }

    }

    @Override
    public void requestWeather(String cityName, String projectId) {
        mInspectorInteractorImpl.requestWeather(cityName, projectId, this);
    }

    @Override
    public void getWaitJoinList(int pageNo, String projectId) {
        // pageNo and projectId are forwarded unchanged; the presenter keeps no paging state.
        mInspectorInteractorImpl.getWaitJoinList(pageNo,projectId,this);
    }

}
