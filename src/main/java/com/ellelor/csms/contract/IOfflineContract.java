/*
 * Declares one view/presenter pair: getProjectList takes no arguments and answers through
 * setProjectList.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.offline.OfflineProjectInfo;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 离线下载/上传接口: the project tree offered for offline work.
 */
public interface IOfflineContract {

    interface UpdownloadView extends IBaseView {

        //项目列表
        void setProjectList(List<OfflineProjectInfo> list);
    }

    /**
     * Declares no error callback of its own.
     */
    interface UpdownloadPresenter extends IBasePresenter<UpdownloadView> {

        //获取项目列表
        void getProjectList();
    }
}
