/*
 * Lays out the contract for starting a guided inspection score, in the same shape as the
 * start-patrol contract. The presenter fetches score types, basic table types, the record table
 * for a chosen type, start information and projects. It then submits the score or requests a state
 * change. The view receives each list along with error and intranet-error callbacks, and has
 * loading hooks to wrap requests.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.runninginspect.PsTypeEntity;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.csms.model.entity.score.StratTableEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 指导检查开始打分
 **/
public interface IStartScoreContract {

    /**
     * setScoreTableList passes an isLast flag with the items, so the view knows whether this batch
     * is the final one.
     */
    interface StartScoreView extends IBaseView {

        //获取打分类型
        void setScoreTypes(List<PsTypeEntity> types);

        void setScoreTypesError();

        void setScoreTypesInternetError();

        //获取基础类型
        void setBasicTable(List<PsTypeEntity> types);

        void setBasicTypeInternetError();

        //获取指导检查记录内容
        void setScoreTableList(List<StratTableEntity> list,boolean isLast);
        void setTableListInterentError();

        //获取开始检查信息
        void setStartScoreInfo(PublishPsEntity info);

        //获取项目列表
        void setProjects(List<ProjectTreeMultiInfo> projects);

        void setProjectsError();

        void setProjectsInternetError();

        //提交
        void setSubmitResult();

        void setSubmitError();

        void setSubmitInternetError();

        //申请开始巡更
        void setChangeScoreResult();

        void initLoading();

        void hideLoading();

    }


    /**
     * requestScore takes a patrol id and an employee id, matching the submit step of the
     * start-patrol contract.
     */
    interface StartScorePresenter extends IBasePresenter<StartScoreView> {

        //获取打分类型
        void getScoreTypes();

        //获取基础类型
        void getBasicTableType();

        //获取指导检查记录
        void getScoreTableList(final String typeId);

        //获取开始巡查信息
        void getStartScore(String projectId);

        //获取项目列表
        void getProjects();

        //提交
        void requestScore(String patrolId, final String empId);

        //申请变更巡更状态
        void requestChangeScore(String patrolId);

    }
}
