package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 变更发起人接口: the persons one may hand a patrol or a score task over to.
 */
public interface IChangePublishContract {

    interface ChangePublishView extends IBaseView {

        //人员列表
        void setPersons(List<PersonInfoEntity> persons);

        void setPersonsError();

        void setPersonsInternetError();
    }

    interface ChangePublishPresenter extends IBasePresenter<ChangePublishView> {

        //获取人员列表
        void getPersons(String projectPeriodId, int flag);

        void requestInspect(String id);
    }
}
