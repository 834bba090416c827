package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * 工作台接口: the workbench (weather, tab counts) and its acceptance list.
 */
public interface IWorkbenchContract {

    /********************************************************************************/
    interface workbenchView extends IBaseView {

        //天气 (null when the request failed)
        void setWeather(WeatherInfo weatherInfo);

        //标签上的数量: type is the list type the count was asked for
        void initTitleTabNum(String type, int totalRecord);
    }

    interface workbenchPresenter extends IBasePresenter<workbenchView> {

        void requestWeather(String cityName, String projectId);

        void getAcceptanceList(int type, int pageNo, String projectId);
    }

    /********************************************************************************/
    /**
     * A null list means "nothing to show"; setReqError follows it on a network failure.
     */
    interface acceptanceView extends IBaseView {

        //验收列表
        void setAcceptanceList(SafetyAcceptEntity bean);

        void setReqError();
    }

    interface acceptancePresenter extends IBasePresenter<acceptanceView> {

        void getAcceptanceList(int type, int pageNo, String projectId);
    }
}
