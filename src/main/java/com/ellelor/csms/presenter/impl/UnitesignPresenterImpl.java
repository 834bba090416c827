/*
 * Presenter that forwards weather and unitesign list requests from its view to a
 * UnitesignInteractor and routes the replies back to the view. Each request passes this object as
 * the HttpCallback, so every reply arrives in onHttpFinish. That method tells the two requests
 * apart by the exact URL string, then by status. Status 0 with a result updates the view, the
 * network-error status calls setReqError, and any other status shows the server message as a
 * toast. onViewAttached must run before a reply arrives, because mView is used without a null
 * check.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IUnitesignContract;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.model.entity.unitesign.UnitesignInfoEntity;
import com.ellelor.csms.model.impl.UnitesignInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.Map;

public class UnitesignPresenterImpl implements IUnitesignContract.UnitesignPresenter, HttpCallback {

    /**
     * Set by onViewAttached; the detach and destroy hooks leave it as it is.
     */
    private IUnitesignContract.UnitesignView mView = null;
    UnitesignInteractor mUnitesignInteractor = null;

    public UnitesignPresenterImpl() {
        mUnitesignInteractor = new UnitesignInteractor();
    }

    @Override
    public void onViewAttached(IUnitesignContract.UnitesignView view) {
        this.mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }


    @Override
    public void requestWeather(String cityName, String projectId) {
        mUnitesignInteractor.requestWeather(cityName, projectId, this);
    }
    @Override
    public void getUnitesignList(int type, int pageNo, String projectPeriodId) {
        mUnitesignInteractor.getUnitesignList(type, pageNo, projectPeriodId, this);
    }


    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> postParams, String url) {
        // The match uses full string equality, so the URL a request was sent to must equal this
        // literal exactly; otherwise the reply falls through both branches and is ignored.
        if (StringUtils.equals(url, "http://203.0.113.10:100/safety/client/common/getWeather")) {
            // Comparing the status as text against "0" is the same as testing status == 0. A
            // status of 0 with a null result changes nothing on the view.
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                if (serverResponse.getResult() != null) {
                    WeatherInfo weatherInfo = (WeatherInfo) serverResponse.getResult();
                    mView.setWeather(weatherInfo);
                }
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setReqError();
            } else {
                // Unlike the list branch, a failed weather call also clears the weather shown by
                // passing null, and then shows the toast.
                mView.setWeather(null);
                AppContext.showToast(serverResponse.getMessage());

            }
        } else if (StringUtils.equals(url,
                "http://203.0.113.10:100/safety/client/acceptanceNote/getAcceptancePageBySignStatus")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                if (serverResponse.getResult() != null) {
                    UnitesignInfoEntity unitesignInfo = (UnitesignInfoEntity) serverResponse.getResult();
                    mView.setUnitesignList(unitesignInfo);
                }
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setReqError();
            } else {
                AppContext.showToast(serverResponse.getMessage());

            }
        }
    }

}
