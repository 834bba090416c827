/*
 * Defines how a start-patrol screen and its presenter talk. The presenter loads patrol modes, the
 * start information for a project and the project list, submits the inspection, or requests a
 * patrol state change. The view hears each outcome. Modes, projects and submission each come with
 * an error and an intranet-error callback, so empty results and network failures can be shown
 * apart.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.runninginspect.PsTypeEntity;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

public interface IStartRunningInspectContract {
    interface StartInspView extends IBaseView {
        //获取巡查方式
        void setInspectTypes(List<PsTypeEntity> types);

        //获取巡查方式错误
        void setInspectTypesError();

        //获取巡查方式内网错误
        void setInspectTypesInternetError();

        //获取开始巡查信息
        void setStartPatrolInfo(PublishPsEntity info);

        //获取项目列表
        void setProjects(List<ProjectTreeMultiInfo> projects);

        //获取项目列表错误
        void setProjectsError();

        //获取项目列表内网错误
        void setProjectsInternetError();

        //提交错误
        void setSubmitError();

        //提交内网错误
        void setSubmitInternetError();

        //提交成功
        void setSubmitResult();

        void setChangePatrolResult();

        /**
         * initLoading and hideLoading let the presenter show and remove a loading indicator around
         * its requests.
         */
        void initLoading();

        void hideLoading();

    }

    interface StartInspPresenter extends IBasePresenter<StartInspView> {

        //获取巡查方式
        void getInspectTypes();

        //获取开始巡查信息
        void getStartPatrol(String projectId);

        //获取项目列表
        void getProjects();

        //提交
        void requestInspect(String patrolId, final String empId);

        //申请开始巡更
        void requestChangePatrol(String patrolId);

    }
}
