package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.acceptance.AcceptanceAttach;
import com.ellelor.csms.model.entity.acceptance.AcceptanceItemInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptFormInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyOtherItemInfo;
import com.ellelor.csms.model.entity.acceptance.SelectedSignInfo;
import com.ellelor.csms.model.entity.acceptance.request.AcceptanceReqInfo;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseDialogView;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 验收详情接口: the acceptance form screen and its presenter.
 */
public interface IAcceptanceDetailContract {

    /**
     * The form screen also takes dialogs: the presenter hides the loading dialog when an upload or
     * a submit ends.
     */
    interface View extends IBaseView, IBaseDialogView {

        //验收单基本信息
        void setAcceptanceInfo(SafetyAcceptFormInfo safetyAcceptFormInfo);

        //验收项列表
        void setAcceptItemListView(List<AcceptanceItemInfo> mDatas);

        //其他项列表
        void setAcceptOtherListView(List<SafetyOtherItemInfo> mDatas);

        //签字人列表
        void setAcceptsignGridView(List<SelectedSignInfo> mDatas);

        //验收照片
        void setAcceptPhotoGridView(List<AcceptanceAttach> mDatas);

        //图片上传完成, 返回上传后的地址
        void setUpImgList(List<String> upImgList);

        //提交成功
        void submitSucces();
    }

    interface Presenter extends IBasePresenter<View> {

        //获取验收单详情
        void getAcceptanceInfo(String batchId, String projectPeriod, String isAcceptance);

        //上传验收图片
        void upLoadAcceptImg(List<String> upImgList);

        //提交验收单
        void submitAcceptanceInfo(AcceptanceReqInfo acceptanceReqInfo);

        //完成验收
        void updateComplete(String batchId);

        //联签结果
        void addSignResult(String batchId, String signResult);
    }
}
