/*
 * Declares four view/presenter pairs, one per inspection screen. Each presenter is bound to its
 * view through IBasePresenter and answers through that view's set methods. The form's requests
 * chain their inputs: parts and content need a project id, and persons also need the region,
 * procedure and region type. A caller therefore has to pick a project before asking for the lists
 * further down.
 */
package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.Inspector.InspectEntity;
import com.ellelor.csms.model.entity.Inspector.InspectRecordEntity;
import com.ellelor.csms.model.entity.Inspector.PlatformEntity;
import com.ellelor.csms.model.entity.Inspector.PostInspectEntity;
import com.ellelor.csms.model.entity.Inspector.ProcedureType;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.Inspector.SaferEntity;
import com.ellelor.csms.model.entity.WeatherInfo;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseDialogView;
import com.ellelor.csms.ui.base.viewinterface.IBaseToastView;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

import java.util.List;

/**
 * 报验接口: asking for an inspection (我要报验 / 自检), the inspection main page, the inspection
 * records and the list waiting for joint acceptance.
 */
public interface IInspectorContract {

    /********************************************************************************/
    /**
     * The inspection forms report through dialogs and toasts as well as the base view.
     * Every failed list request goes through setInspectContentInternetErr.
     */
    interface IWantView extends IBaseView, IBaseDialogView, IBaseToastView {

        //项目列表
        void setInspectProject(List<ProjectTreeMultiInfo> list);

        //部位
        void setInspectPart(List<Building> entity);

        //报验内容
        void setInspectContent(List<ProcedureType> procedureTypes);

        //安全员
        void setInspectPerson(List<SaferEntity> list);

        /**
         * Because five requests share this one callback, the view cannot tell from the call alone
         * which list failed.
         */
        void setInspectContentInternetErr();

        //楼层平台
        void setInspectPlatform(List<PlatformEntity> list);

        //报验提交结果 (status as text)
        void setInspectSomthing(String status);

        //今日报验次数
        void setInspectTodaytimes(InspectEntity bean);

        //自检提交结果 (status as text)
        void setInspectByMyself(String status);
    }

    /**
     * Every get and post here answers through the matching IWantView setter.
     */
    interface IWantPresenter extends IBasePresenter<IWantView> {

        /**
         * Takes no id, since the project list starts the chain.
         */
        void getInspectProject();

        void getInspectPart(String projectId);

        void getInspectContent(String projectId, String regionType);

        /**
         * regionType is passed here as well as to getInspectContent, so both calls need the same
         * value.
         */
        void getInspectPerson(String projectId, String regionId, String procedureId, String regionType);

        /**
         * Keyed by a floor id, not by the project id the other requests take.
         */
        void getInspectPlatform(String floorid);

        /**
         * The submit, today's count and the self check all take a whole PostInspectEntity. Their
         * answers come back through setInspectSomthing, setInspectTodaytimes and
         * setInspectByMyself.
         */
        void postInspectSomthing(PostInspectEntity postInspectEntity);

        void getInspectTodaytimes(PostInspectEntity postInspectEntity);

        void postInspectByMyself(PostInspectEntity postInspectEntity);
    }

    /********************************************************************************/
    interface InspectMainView extends IBaseView {

        //天气 (null when the request failed)
        void setWeather(WeatherInfo weatherInfo);

        //待联签列表
        void setWaitJoinList(InspectRecordEntity bean);
    }

    /**
     * The weather and the waiting list are separate requests with separate callbacks.
     */
    interface InspectMainPresenter extends IBasePresenter<InspectMainView> {

        void requestWeather(String cityName, String projectId);

        void getWaitJoinList(int pageNo, String projectId);
    }

    /********************************************************************************/
    interface InspectRecordView extends IBaseView {

        //报验记录
        void setInspectRecordList(InspectRecordEntity bean);

        /**
         * No reason is passed, so every failure looks the same to the view.
         */
        void setInternetErr();

        //删除后刷新
        void reLoadView();
    }

    interface InspectRecordPresenter extends IBasePresenter<InspectRecordView> {

        void getInspectRecordList(int pageNo, String projectId);

        /**
         * A delete is answered through reLoadView, not with a status, so the screen reloads the
         * list.
         */
        void delInspectRecord(String id);
    }

    /********************************************************************************/
    interface WaitJoinView extends IBaseView {

        //待联签列表
        void setWaitJoinList(InspectRecordEntity bean);

        void setInternetErr();
    }

    /**
     * Has the same signature as InspectMainPresenter.getWaitJoinList but reports to WaitJoinView.
     */
    interface WaitJoinPresenter extends IBasePresenter<WaitJoinView> {

        void getWaitJoinList(int pageNo, String projectId);
    }
}
