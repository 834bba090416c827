/*
 * Presenter for the workbench screen that forwards weather and acceptance-list requests to
 * WorkbenchInteractor, with itself as the callback, and turns the replies into view updates.
 * onHttpFinish picks a handler by a substring of the URL, so the host part does not matter. For a
 * weather reply, status 0 with a result sets the weather, status 0 without a result shows the
 * server message, and any other status clears the weather. For an acceptance reply, status 0 sets
 * a tab count from the request's type parameter and the page's total record.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IWorkbenchContract;
import com.ellelor.csms.model.IWorkbenchInteractor;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.impl.WorkbenchInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.Map;

public class WorkbenchPresenterImpl implements IWorkbenchContract.workbenchPresenter, HttpCallback {

    private IWorkbenchContract.workbenchView mView = null;
    private IWorkbenchInteractor mWorkbenchInteractor = null;

    public WorkbenchPresenterImpl() {
        mWorkbenchInteractor = new WorkbenchInteractor();
    }

    @Override
    public void onViewAttached(IWorkbenchContract.workbenchView view) {
        this.mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> postParams, String url) {

        // The two checks are separate ifs rather than else-if, so a URL containing both paths
        // would run both handlers.
        if(url.contains("client/common/getWeather")){
            if(StringUtils.equals(serverResponse.getStatus() + "","0")){
                if(serverResponse.getResult()!=null){
                    WeatherInfo weatherInfo = (WeatherInfo) serverResponse.getResult();
                    mView.setWeather(weatherInfo);
                }else{
                    AppContext.showToast(serverResponse.getMessage());
                }
            }else{
                mView.setWeather(null);
            }
        }

        if(url.contains("client/acceptanceNote/getAcceptancePageByAqy")){
            if(StringUtils.equals(serverResponse.getStatus() + "","0")){
                SafetyAcceptEntity bean=(SafetyAcceptEntity)serverResponse.getResult();
                // The type value sent with the request tells which tab the count belongs to. For
                // example, type 2 with totalRecord 5 calls initTitleTabNum("2", 5). Without a type
                // key, nothing is updated.
                for (Map.Entry<String, String> entrySet : postParams.entrySet()) {
                    if("type".equals(entrySet.getKey()))
                    mView.initTitleTabNum(entrySet.getValue(),bean.getTotalRecord());
                }
            }
        }
    }

    @Override
    public void requestWeather(String cityName, String projectId) {
        mWorkbenchInteractor.requestWeather(cityName, projectId, this);
    }

    @Override
    public void getAcceptanceList(int type, int pageNo, String projectId) {
        mWorkbenchInteractor.getAcceptanceList(type,pageNo,projectId, this);
    }

}
