/*
 * Connects the guided inspection list screen to its presenter. The presenter fetches score lists
 * by type and project, paged record lists and deletions. The view receives each result, along with
 * a network error callback.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.model.entity.score.ScoreListEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * 指导检查接口
 **/
public interface IScoreContract {

    interface View extends IBaseView {

        //获取指导检查列表
        void setPatrolList(PatrolListEntity entity);

        //指导检查记录列表
        void setScoreList(ScoreListEntity entity);

        //指导检查删除
        void setDelCode(String code);

        void setAcceptanceList(SafetyAcceptEntity entity);

        void setInternetErr();

    }

    /**
     * getRecordList takes a page number, so record lists are fetched one page per call.
     */
    interface ScorePresenter extends IBasePresenter<View> {

        //指导检查列表
        void getScoreList(int type,String projectId);

        //指导检查记录
        void getRecordList(final String scoreId, int pageNo, String projectId);

        //删除指导检查
        void delScoreItem(String scoreId);

    }

}
