/*
 * Declares two view/presenter pairs for patrol lists. The common list is paged and chosen by an
 * int flag; the waiting list is paged only. Each presenter can also delete an item by id.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * 巡检列表接口: the patrol lists by status and the list of patrols waiting to start.
 */
public interface IPatrolContract {

    /********************************************************************************/
    interface CommonPatrolView extends IBaseView {

        //巡检列表
        void setCommonPatrolList(PatrolListEntity entity);

        /**
         * Carries no reason for the failure.
         */
        void setInternetErr();

        //删除后刷新
        void reLoadListView();
    }

    interface CommonPatrolPresenter extends IBasePresenter<CommonPatrolView> {

        void getCommonPatrolList(int pageNo, int flag);

        /**
         * A delete here is answered by reLoadListView, whereas WaitPatrolView gets setDelCode with
         * the status.
         */
        void delCommonPatrolItem(String id);
    }

    /********************************************************************************/
    interface WaitPatrolView extends IBaseView {

        //待巡检列表
        void setWaitPatrolList(PatrolListEntity entity);

        //删除结果 (status as text)
        void setDelCode(String code);

        void setInternetErr();
    }

    interface WaitPatrolPresenter extends IBasePresenter<WaitPatrolView> {

        void getWaitPatrolList(int pageNo);

        /**
         * Answers through setDelCode, and the view decides from that text whether to reload.
         */
        void delWaitPatrolItem(String id);
    }
}
