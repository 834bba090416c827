package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.homepage.HomePageNumEntity;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 工作台接口
 *
 */

public interface IHomePageContract {
    /********************************************************************************/
    interface View extends IBaseView {

        //设置已读
        void setReadedSuc();

        //重要信息提醒列表
        void setUrgentMesData(List<WorkRemindInfo> workRemindInfo);

        //主页统计加代办任务列表
        void setHomePageData(HomePageNumEntity homePageNumEntity);

    }

    /********************************************************************************/
    interface Presenter extends IBasePresenter<View> {

        //重要信息提醒列表
        void requestUrgentMesList();

        //已读
        void postMessageRead(String messageId);

        //代办任务列表
        void requestHomePageData();

    }

}
