/*
 * Drives the inspection-request form. It fetches projects, regions, procedure types, eligible
 * people, lift platform data and today's inspection counts, and posts inspection records either to
 * others or as a self-inspection. Each request method forwards its identifiers unchanged to the
 * inspector interactor with this presenter as callback, and onHttpFinish matches the response by
 * exact request URL to pick the view method to call. Lookup responses with status 0 are cast to
 * the endpoint's list or entity type, while the two posting endpoints pass the raw status through
 * as text for the view to interpret. Responses for any other URL are ignored.
 */
package com.ellelor.csms.presenter.impl;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IInspectorContract;
import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.Inspector.InspectEntity;
import com.ellelor.csms.model.entity.Inspector.PlatformEntity;
import com.ellelor.csms.model.entity.Inspector.PostInspectEntity;
import com.ellelor.csms.model.entity.Inspector.ProcedureType;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.Inspector.SaferEntity;
import com.ellelor.csms.model.impl.InspectorInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.List;
import java.util.Map;

public class IWantPresenterImpl implements IInspectorContract.IWantPresenter, HttpCallback {

    private IInspectorContract.IWantView mView = null;
    /**
     * Created once in the constructor and shared by every request, so all responses return to the
     * same onHttpFinish.
     */
    private InspectorInteractorImpl mInspectorInteractorImpl = null;

    public IWantPresenterImpl() {
        mInspectorInteractorImpl = new InspectorInteractorImpl();
    }

    @Override
    public void onViewAttached(IInspectorContract.IWantView view) {
        mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // For the four form lookups (project, region, procedure, person), a network error calls
        // setInspectContentInternetErr so the view can show its error state. Any other non-zero
        // status only shows the server message as a toast.
        if(requestUrl.equals("http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser")){//获取验收项目
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                // The result is cast without a check, so its element type must match what the
                // interactor parses for this URL. The view reads the elements as
                // ProjectTreeMultiInfo.
                List<ProjectTreeMultiInfo> list = (List<ProjectTreeMultiInfo>) serverResponse.getResult();
                mView.setInspectProject(list);
            } else {
                if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                    mView.setInspectContentInternetErr();
                } else {
                    AppContext.showToast(serverResponse.getMessage());
                }
            }
        }else if (requestUrl.equals("http://203.0.113.10:100/safety/client/projectTree/getAllRegionsTree")) {//获取验收部位
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                List<Building> list = (List<Building>) serverResponse.getResult();
                mView.setInspectPart(list);
            } else {
                if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                    mView.setInspectContentInternetErr();
                } else {
                    AppContext.showToast(serverResponse.getMessage());
                }
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/procedureInfo/getListByRegionAndUser")) {//获取工序类型
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                List<ProcedureType> list = (List<ProcedureType>) serverResponse.getResult();
                mView.setInspectContent(list);
            } else {
                if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                    mView.setInspectContentInternetErr();
                } else {
                    AppContext.showToast(serverResponse.getMessage());
                }
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/user/getUserListByPostAuth")) {//获取人员列表
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                List<SaferEntity> list = (List<SaferEntity>) serverResponse.getResult();
                mView.setInspectPerson(list);
            } else {
                if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                    mView.setInspectContentInternetErr();
                } else {
                    AppContext.showToast(serverResponse.getMessage());
                }
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/procedureInfo/getFloorPlatform")) {//升降机平台信息
            // Unlike the form lookups, a platform failure never reaches the view. A network error
            // shows a fixed poor-network toast and other errors show the server message.
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                List<PlatformEntity> list = (List<PlatformEntity>) serverResponse.getResult();
                mView.setInspectPlatform(list);
            } else {
                if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                    AppContext.showToast("网络环境差！");
                } else {
                    AppContext.showToast(serverResponse.getMessage());
                }
            }
        }else if (requestUrl.equals("http://203.0.113.10:100/safety/client/acceptanceNote/add")) {//保存验收信息
            // The save result is not checked here. The status goes to the view as text, so 0
            // becomes "0" and a network error becomes that constant's numeric text.
            mView.setInspectSomthing(serverResponse.getStatus()+"");
        }else if (requestUrl.equals("http://203.0.113.10:100/safety/client/acceptanceNote/getAcceptanceTimes")) {//今日验收信息
            // As in the platform branch, a failed count lookup only shows a toast and does not
            // call the view.
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                InspectEntity bean = (InspectEntity)serverResponse.getResult();
                mView.setInspectTodaytimes(bean);
            } else {
                if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                    AppContext.showToast("网络环境差！");
                } else {
                    AppContext.showToast(serverResponse.getMessage());
                }
            }
        }else if (requestUrl.equals("http://203.0.113.10:100/safety/client/acceptanceNote/addBySelf")) {//自行验收信息
            // Same pass-through as the add branch, but reported to setInspectByMyself so the view
            // can tell a self-inspection save from one sent to others.
            mView.setInspectByMyself(serverResponse.getStatus()+"");
        }
    }

    @Override
    public void getInspectProject() {
        mInspectorInteractorImpl.getInspectProject(this);
    }

    @Override
    public void getInspectPart(String projectId) {
        mInspectorInteractorImpl.getInspectPart(projectId, this);
    }

    @Override
    public void getInspectContent(String projectId, String regionType) {
        mInspectorInteractorImpl.getInspectContent(projectId, regionType, this);
    }

    /**
     * All four identifiers are passed in this order to the interactor, and the presenter does not
     * check them.
     */
    @Override
    public void getInspectPerson(String projectId, String regionId, String procedureId, String regionType) {
        mInspectorInteractorImpl.getInspectPerson(projectId, regionId, procedureId, regionType, this);
    }

    @Override
    public void getInspectPlatform(String floorid) {
        mInspectorInteractorImpl.getInspectPlatform(floorid, this);
    }

    @Override
    public void postInspectSomthing(PostInspectEntity postInspectEntity) {
        mInspectorInteractorImpl.postInspectSomthing(postInspectEntity, this);
    }

    /**
     * Takes the same PostInspectEntity as the posting calls. The response arrives on the
     * today-times branch as an InspectEntity.
     */
    @Override
    public void getInspectTodaytimes(PostInspectEntity postInspectEntity) {
        mInspectorInteractorImpl.getInspectTodaytimes(postInspectEntity, this);
    }



    @Override
    public void postInspectByMyself(PostInspectEntity postInspectEntity) {
        mInspectorInteractorImpl.postInspectByMyself(postInspectEntity, this);
    }

}
