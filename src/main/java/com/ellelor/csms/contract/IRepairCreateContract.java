/*
 * Declares one view/presenter pair for starting a rectification order. It covers the project list,
 * team members by an id, image upload and the final submit, each answered by its own view
 * callback.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.repair.LanchRepairInfo;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseDialogView;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 发起整改接口.
 */
public interface IRepairCreateContract {

    /**
     * Project and team requests each have a plain error callback and a network error callback. The
     * submit and the upload have none of their own.
     */
    interface RepairCreateView extends IBaseView, IBaseDialogView {

        //项目列表
        void setProjects(List<ProjectTreeMultiInfo> projectTreeList);

        void setProjectsError();

        void setProjectsInternetError();

        //班组成员
        void setTeamUserList(List<PatrolTeamEntity> teamList);

        void setPatrolTeamInternetError();

        void setPatrolTeamError();

        //发起结果 (status as text)
        void setLanchRepairSuccess(String code);

        //一张图片上传成功, 返回其地址
        void setUploadImagesSuccess(String imgPath);
    }

    interface RepairCreatePresenter extends IBasePresenter<RepairCreateView> {

        void getProjects();

        void getTeamUserList(String id);

        void lanchRepairSomething(LanchRepairInfo lanchRepairInfo);

        /**
         * Takes several images, while each success callback carries one path, so the view should
         * expect one call per uploaded image.
         */
        void UploadImages(List<String> imgs);
    }
}
