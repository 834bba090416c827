/*
 * Declares one view/presenter pair for a single rectification order. The detail and the team are
 * loaded by order id, and images are uploaded. The order is then posted as a rectification, a
 * recheck or a resend; each post carries a RepairReqInfo and is answered by its own get*Success
 * callback with the status text.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.repair.RepairReqInfo;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseDialogView;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 整改详情接口: rectify, recheck and resend one order.
 */
public interface IRepairDetailContract {

    interface RepairDetailView extends IBaseView, IBaseDialogView {

        //整改详情
        void setRepairDetail(RepairEntity entity);

        //图片全部上传成功, 返回上传后的地址
        void setUploadImagesSuccess(List<String> upImgList);

        //整改提交结果 (status as text)
        void getRepairInfoSuccess(String code);

        //复查提交结果
        void getRecheckInfoSuccess(String code);

        //重新下发结果
        void getRefreshReformSuccess(String code);

        //班组信息
        void setTeamInfo(List<PatrolTeamEntity> list);
    }

    interface RepairDetailPresenter extends IBasePresenter<RepairDetailView> {

        void getRepairDetail(String reformOrderId);

        /**
         * All uploaded paths come back together in one setUploadImagesSuccess call, unlike the
         * create screen, which hears one path at a time.
         */
        void UploadImages(List<String> files);

        void postRepairInfo(RepairReqInfo repairInfo);

        void postRecheckInfo(RepairReqInfo repairInfo);

        void postRerefreshReform(RepairReqInfo repairInfo);

        /**
         * Keyed by the repair order id, like getRepairDetail.
         */
        void getTeamInfo(String repairOrderId);
    }
}
