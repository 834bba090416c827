/*
 * Loads, edits and submits repair assignment orders, using a local AssignLocalInfo cache alongside
 * the server. getRepairDetail shows a cached order whenever one exists, whatever the network
 * state, and asks the server only when none does. getTeamUserList and submitRepairdetail check
 * whether the "repair_networkstate" preference equals "repair_networkstate_off". Offline, the team
 * list comes from a cached CheckTeamInfo row, and a submission is merged into the cached order
 * JSON and marked as updated. Online, both go through RepairDistributeInteractor, and onHttpFinish
 * handles the replies, deleting the cached order once the server accepts a submission.
 */
package com.ellelor.csms.presenter.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IRepairDistributeContract;
import com.ellelor.csms.model.entity.offline.safetycheck.AssignLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckTeamInfo;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.repair.AssignEntity;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.impl.RepairDistributeInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DistributeRepairImpl implements IRepairDistributeContract.Presenter, HttpCallback {
    /**
     * Set by onViewAttached and used by every result path, both local and remote.
     */
    private IRepairDistributeContract.View mView;
    /**
     * Sends the detail, team list and submit requests, with this presenter as the callback.
     */
    private RepairDistributeInteractor repairDistributeInteractor = new RepairDistributeInteractor();

    @Override
    public void onViewAttached(IRepairDistributeContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // A network error is checked before the URL, so every request type gets the same response:
        // the loading state is hidden and a toast is shown.
        if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
            mView.hideLoading();
            AppContext.showToast("请求失败，请检查网络");
        } else if (requestUrl.contains("client/safetyReformOrderInfo/perfectOrder")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                AppContext.showToast(serverResponse.getMessage());
                // The flag and the repair id are read back from the request's tag map. If a key is
                // missing, the flag defaults to "2" and the repair id to "".
                Map<String, Object> resultMap = serverResponse.getRequestTagMap();
                String flag = "2";
                String repairId = "";
                for (String keyname : resultMap.keySet()) {
                    if (keyname.equals("flag")) {
                        flag = (String) resultMap.get(keyname);
                    }
                    if (keyname.equals("repairId")) {
                        repairId = (String) resultMap.get(keyname);
                    }
                }
                // Removes the cached order once the server has accepted it, so the next
                // getRepairDetail call fetches the order from the server again.
                try {
                    DeleteBuilder<AssignLocalInfo, Object> saveInfotDeleteBuilder =
                            SimpleDao.Factory.create(AssignLocalInfo.class).getDao()
                                    .deleteBuilder();
                    saveInfotDeleteBuilder.where().eq("assignProblemId", repairId);
                    saveInfotDeleteBuilder.delete();
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
                // A flag of "2" reports 0 to the view and any other flag reports 1, the same
                // mapping the offline submit uses.
                if (flag.equals("2")) {
                    mView.submitSucces(0);
                } else {
                    mView.submitSucces(1);
                }
            } else {
                // Any non-zero status calls submitFail without showing the server message.
                mView.submitFail();
            }
        } else if (requestUrl.contains("client/safetyReformOrderInfo/getSafetyReformOrderInfoDetail")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                // Only a status of 0 reaches the view; other statuses on this request are ignored.
                AssignEntity assignEntity = (AssignEntity) serverResponse.getResult();
                mView.setAssignInfo(assignEntity);
            }
        } else if (requestUrl.contains("client/safetyAcceptanceInfo/getTeamUserList")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                List<PatrolTeamEntity> list = (List<PatrolTeamEntity>) serverResponse.getResult();
                mView.setTeamUserList(list);
            }else if (serverResponse.getStatus() != ServerResponse.STATUS_NETWORK_ERROR) {
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    @Override
    public void getTeamUserList(String projectPeriodId) {
        String networkflag= SharedPreferencesManager.getString("repair_networkstate");
        if(StringUtils.equals(networkflag, "repair_networkstate_off")){
            //离线状态
            CheckTeamInfo checkTeamInfo =new CheckTeamInfo();
            checkTeamInfo.setProjectPeriodId(projectPeriodId);
            try {
                List<CheckTeamInfo> checkTeamInfos= SimpleDao.Factory.create(CheckTeamInfo.class).getDao()
                        .queryForMatching(checkTeamInfo);
                // When no team row is cached, the view is not called at all.
                if(checkTeamInfos==null||checkTeamInfos.size()==0){

                }else{
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<PatrolTeamEntity>>() {}.getType();
                    // The first matching row's teamInfo JSON is parsed as a list of
                    // PatrolTeamEntity, using a TypeToken so the element type is kept.
                    List<PatrolTeamEntity> patrolTeamEntityList=gson.fromJson(checkTeamInfos.get(0).getTeamInfo(),type);
                    mView.setTeamUserList(patrolTeamEntityList);
                }
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }else{
            repairDistributeInteractor.getTeamUserList(projectPeriodId, this);
        }
    }


    @Override
    public void getRepairDetail(String repairId) {
        // An empty entity is the fallback if the cache read fails.
        AssignEntity assignLocalInfo = new AssignEntity();
        List<AssignLocalInfo> assignLocalInfos = null;
        try {
            assignLocalInfos = SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryForEq("assignProblemId", repairId);
            if (assignLocalInfos != null && assignLocalInfos.size() > 0) {
                assignLocalInfo = JsonUtils.json2bean(assignLocalInfos.get(0).getAssignLoacalInfo(), AssignEntity.class);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();

        }

        // The choice depends only on whether a cached row was found. A cached order is shown even
        // when online, and the server is asked only when none exists or the query failed.
        if (assignLocalInfos != null && assignLocalInfos.size() > 0) {
            mView.setAssignInfo(assignLocalInfo);
        } else {
            repairDistributeInteractor.getRepairDetail(repairId, this);
        }
    }

    @Override
    public void submitRepairdetail(AssignEntity info) {
        AssignEntity assignLocalInfo = new AssignEntity();
        // The repair tab's own flag, as the team list above reads it.
        String networkFlag = SharedPreferencesManager.getString("repair_networkstate");
        if (StringUtils.equals(networkFlag, "repair_networkstate_off")) {
            try {
                // Looks up the cached order by the submitted order's id. If none is cached,
                // nothing is saved and the view is not told.
                List<AssignLocalInfo> assignLocalInfos = SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryForEq("assignProblemId", info.getId());
                if (assignLocalInfos != null && assignLocalInfos.size() > 0) {
                    assignLocalInfo = JsonUtils.json2bean(assignLocalInfos.get(0).getAssignLoacalInfo(), AssignEntity.class);
                    assignLocalInfo.setPerfectStatus(info.getPerfectStatus());
                    // Problems are matched by id, and six reform fields are copied from the
                    // submitted problem onto the cached one. Submitted problems with no cached
                    // match are dropped.
                    for (RepairEntity localEntity : assignLocalInfo.getProblemList()) {
                        for (RepairEntity repairEntity : info.getProblemList()) {
                            if (localEntity.getId().equals(repairEntity.getId())) {
                                localEntity.setCheckResult(repairEntity.getCheckResult());
                                localEntity.setReformLastTime(repairEntity.getReformLastTime());
                                localEntity.setReformUserName(repairEntity.getReformUserName());
                                localEntity.setReformTeamId(repairEntity.getReformTeamId());
                                localEntity.setReformStandards(repairEntity.getReformStandards());
                                localEntity.setReformUserId(repairEntity.getReformUserId());
                            }
                        }
                    }

                    // A perfect status of "2" stores update type "1"; any other value stores "2".
                    if (info.getPerfectStatus().equals("2")) {          //完善
                        assignLocalInfo.setUpdateType("1");
                    } else {
                        assignLocalInfo.setUpdateType("2");
                    }
                    // The merged order is written back into the same row as JSON, and isUpdate "1"
                    // marks the row as changed locally.
                    assignLocalInfos.get(0).setAssignLoacalInfo(JsonUtils.bean2Json(assignLocalInfo));
                    assignLocalInfos.get(0).setIsUpdate("1");
                    SimpleDao.Factory.create(AssignLocalInfo.class).getDao().update(assignLocalInfos.get(0));
                    AppContext.showToast("操作成功");
                    // Reports 0 for a perfect status of "2" and 1 otherwise, just as the online
                    // reply does through its flag.
                    if (info.getPerfectStatus().equals("2")) {
                        mView.submitSucces(0);
                    } else {
                        mView.submitSucces(1);
                    }

                }
            } catch (java.sql.SQLException e) {
                // A database failure here is only logged, and the view receives neither success
                // nor failure.
                e.printStackTrace();
            }
        } else {
            //在线
            repairDistributeInteractor.submitRepairdetail(info, this);
        }
    }

}
