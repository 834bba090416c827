package com.ellelor.csms.contract;

import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.application.bean.AppInfoDetailInfo;
import com.ellelor.csms.ui.application.bean.ApplicationInfo;
import com.ellelor.csms.ui.application.bean.MoreApplication;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 应用中心接口: application types, a page of one module's entries, and one entry's detail.
 */
public interface IApplicationContract {

    /**
     * The get* methods are result callbacks (the presenter hands the data in), named as the
     * presenter calls them.
     */
    interface ApplicationView extends IBaseView {

        //应用类型列表
        void getAllAppList(List<MoreApplication> moreApplications);

        void setAllAppInternetError();

        void setAllAppError();

        //应用模块列表
        void getAppInfoList(ApplicationInfo applicationInfo);

        void setAppInfoInternetError();

        void setAppInfoError();

        //模块详情
        void getAppInfoDetail(AppInfoDetailInfo appInfoDetailInfo);
    }

    interface ApplicationPresenter extends IBasePresenter<ApplicationView> {

        void requestAllAppList(String appPackageName);

        void requestAppInfoList(int currentPage, int pageSize, String appPackageName);

        void requestAppInfoDetail(String id);
    }
}
