/*
 * Declares three view/presenter pairs for the personal centre. Feedback and the password change
 * each send one entity and get the server status back as text. The version check sends an
 * UpdateResponModel and gets one back.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.UpdateResponModel;
import com.ellelor.csms.model.entity.person.FeedbackEntity;
import com.ellelor.csms.model.entity.person.ModpasswordEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * 个人中心接口: feedback, changing the password and the version check.
 */
public interface ISidenavContract {

    /********************************************************************************/
    interface FeedbackView extends IBaseView {

        //意见反馈结果 (status as text)
        void setFeedbackCode(String code);
    }

    interface FeedbackPresenter extends IBasePresenter<FeedbackView> {

        /**
         * Answered through setFeedbackCode; the view has no separate error callback.
         */
        void SubmitFeedback(FeedbackEntity entity);
    }

    /********************************************************************************/
    interface ModPasswordView extends IBaseView {

        //修改密码结果 (status as text)
        void setModpassword(String code);
    }

    interface ModPasswordPresenter extends IBasePresenter<ModPasswordView> {

        /**
         * Answered through setModpassword with the status text.
         */
        void SubmitModPassword(ModpasswordEntity entity);
    }

    /********************************************************************************/
    /**
     * Called only when the server answers status 0.
     */
    interface UpdateversionView extends IBaseView {

        //版本信息
        void setUpdateCode(UpdateResponModel bean);
    }

    interface UpdateversionPresenter extends IBasePresenter<UpdateversionView> {

        /**
         * The request and the answer share the UpdateResponModel type. With any status other than
         * 0 no callback reaches the view, so nothing tells it the check ended.
         */
        void Updateversion(UpdateResponModel entity);
    }
}
