/*
 * Declares one view/presenter pair for assigning an order. Team members are fetched by project
 * period id and the assignment by repair id. Submitting the edited AssignEntity ends in
 * submitSucces or submitFail.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.repair.AssignEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseDialogView;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 整改分配接口.
 */
public interface IRepairDistributeContract {

    interface View extends IBaseView, IBaseDialogView {

        //班组成员
        void setTeamUserList(List<PatrolTeamEntity> list);

        //分配单详情
        void setAssignInfo(AssignEntity assignEntity);

        //提交成功: 0 when the perfect status sent was "2", else 1
        void submitSucces(int flag);

        void submitFail();
    }

    interface Presenter extends IBasePresenter<View> {

        void getTeamUserList(String projectPeriodId);

        void getRepairDetail(String repairId);

        /**
         * The flag handed back to submitSucces depends on the perfect status set in this entity.
         */
        void submitRepairdetail(AssignEntity info);
    }
}
