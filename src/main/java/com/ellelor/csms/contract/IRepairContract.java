package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.repair.AssignInfoEntity;
import com.ellelor.csms.model.entity.repair.RepairInfoEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * 整改列表接口: orders to assign, orders to rectify or recheck, and the rectification records.
 */
public interface IRepairContract {

    /**
     * A null entity means "nothing to show". Loading is toggled by explicit calls.
     */
    interface RepairView extends IBaseView {

        //待分配列表
        void setAssignInfo(AssignInfoEntity entity);

        //整改列表
        void setRepairInfo(RepairInfoEntity entity);

        void setProjectList();

        void setSearchNumList();

        void setInterentError();

        void initLoading();

        void hideLoading();
    }

    interface RepairPresenter extends IBasePresenter<RepairView> {

        //获取列表: status 1 待分配, else by role; filterParams is a FilterRequestEntity as JSON
        void getRepairs(String status, int pageno, String filterParams, boolean isreform);

        void getProjects();

        void getSearchNums();
    }
}
