package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.acceptance.AlreadyPersonEntity;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 选择人员接口: the selectable persons, the persons already chosen, and saving the choice.
 * Each request has a result, an error and an internal-network error callback.
 */
public interface IChangePersonListContract {

    interface ChangePersonListView extends IBaseView {

        //可选人员列表
        void setContractData(List<PersonInfoEntity> personList);

        //已选人员
        void setAlreadyData(AlreadyPersonEntity personInfos);

        //添加/删除成功
        void setAddDelResult();

        void setContractInternetError();

        void setAlreadyInternetError();

        void setAddDelInternetError();

        void setContractError();

        void setAlreadyError();

        void setAddDelError();
    }

    interface ChangePersonListPresenter extends IBasePresenter<ChangePersonListView> {

        //获取可选人员 (offline when isOfflineDetail is set and is not "line")
        void getChangePersonList(String id, String isPatrol, String projectPeriodId, String isOfflineDetail);

        //获取已选人员
        void getAlreadyPersonList(String id);

        //提交添加/删除 (JSON)
        void requestAddDel(String personRequest);
    }
}
