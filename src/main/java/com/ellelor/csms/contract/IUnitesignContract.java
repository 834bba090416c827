package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.model.entity.unitesign.UnitesignInfoEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * 联签接口: the joint-signing list and the weather of the project.
 */
public interface IUnitesignContract {

    interface UnitesignView extends IBaseView {

        //天气 (null when the request failed)
        void setWeather(WeatherInfo weatherInfo);

        void setReqError();

        //联签列表
        void setUnitesignList(UnitesignInfoEntity entity);
    }

    interface UnitesignPresenter extends IBasePresenter<UnitesignView> {

        void requestWeather(String cityName, String projectId);

        void getUnitesignList(int type, int pageNo, String projectPeriodId);
    }
}
