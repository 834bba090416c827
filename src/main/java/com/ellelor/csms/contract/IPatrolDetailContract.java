/*
 * Declares both sides of the patrol detail screen. The presenter loads inspection parts, patrol
 * types, the patrol record and team members, signs in for a patrol, and submits hazards, their
 * images and the patrol details. The view receives those results. Patrol types and team members
 * each have a data callback plus separate no-data and intranet-error callbacks, so each case can
 * get its own message. A hazard submission is reported through submitSucces or submitFail, with
 * setProblemId passing the server's response to the host page.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.patroldetail.LiveProblem;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.entity.patroldetail.PushRes;
import com.ellelor.csms.model.entity.runninginspect.PatrolTreeMutiInfo;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseDialogView;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/*
 * 巡查页面的契约类
 */
public interface IPatrolDetailContract {
    interface View extends IBaseView, IBaseDialogView{
        void setInspectPart(List<Building> buildings);//设置巡查部位信息
        void setPatrolTypes(List<PatrolTreeMutiInfo> types);//设置巡查类型
        void setPatrolTypesError();//没有巡查类型数据提示
        void setPatrolTypesInternetError();//巡查类型内网提示
        /**
         * Receives the patrol record; unlike types and team members, it has no paired error
         * callback.
         */
        void setPatrolInfo(PatrolDetailInfo patrolDetailInfo);
        void setTeamUserList(List<PatrolTeamEntity> teamUserList);//设置班组成员

        void setPatrolTeamError();//没有班组成员数据提示

        void setPatrolTeamInternetError();//巡查班组成员内网提示

        void submitSucces();//隐患提交成功

        void submitFail();//隐患提交失败

        void setProblemId(PushRes pushRes);//隐患提交成功 获取隐患的id并传给宿主页面

        void setUpLoadProblemPic(LiveProblem liveProblem);//上传隐患的图片

        /**
         * Links a hazard to the attachment id returned for one of its uploaded images.
         */
        void setProblemAttachArray(LiveProblem liveProblem,String attchId);//设置后台返回的attachId
    }

    interface Presenter extends IBasePresenter<View>{
        void getInspectPart(String projectId);//获取巡查页面的巡查部位信息
        void getPatrolTypes();
        void getPatroldetail(String projectId);
        void getTeamUserList(String teamUserId);//获取班组人员信息
        void doSign(String patrolId);
        void addCheckProblem(PatrolDetailInfo patrolDetailInfo);//提交隐患
        void delLiveProblem(PatrolDetailInfo patrolDetailInfo);//删除没有图片的隐患
        void submitPatroldetail(final PatrolDetailInfo patrolDetailInfo);//上传巡查详情

        void upLoadProblemImg(LiveProblem liveProblem);//获取需要上传的隐患图片信息
    }
}
