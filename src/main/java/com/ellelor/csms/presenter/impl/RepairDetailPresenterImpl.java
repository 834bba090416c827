/*
 * Backs the repair detail screen by sending each request through RepairDetailInteractorImpl with
 * itself as the callback, then routing every answer in onHttpFinish by request URL to the matching
 * view method. A detail load shows a locally saved copy instead of the server result when that
 * copy's offlineOperate flag is "1". When the stored network state is off, the detail comes
 * straight from the local table. Team lists are always read from the local table. Image uploads
 * arrive one callback per file and are tallied in shared fields that UploadImages resets before
 * each batch. onViewAttached must run before any response arrives, since every delivering branch
 * writes to mView.
 */
package com.ellelor.csms.presenter.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IRepairDetailContract;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairTeamInfo;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.repair.RepairReqInfo;
import com.ellelor.csms.model.impl.RepairDetailInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepairDetailPresenterImpl implements IRepairDetailContract.RepairDetailPresenter, HttpCallback {
    /**
     * Set by onViewAttached and null until then.
     */
    private IRepairDetailContract.RepairDetailView mView;
    private RepairDetailInteractorImpl mRepairDetailInteractorImpl = null;
    /**
     * Server results of the successful uploads in the current batch. It is cleared once handed to
     * the view, or when a finished batch had a failure.
     */
    private List<String> successImgs = new ArrayList<>();
    /**
     * Upload responses counted so far in the current batch, whether they succeeded or failed. The
     * batch is done when this equals the interactor's upload list size.
     */
    private int reqImgNum = 0;
    /**
     * Stays true only while every upload response in the batch has status "0" and a non-null
     * result.
     */
    private boolean upImgFlag = true;

    public RepairDetailPresenterImpl() {
        mView = null;
        mRepairDetailInteractorImpl = new RepairDetailInteractorImpl();
    }

    @Override
    public void onViewAttached(IRepairDetailContract.RepairDetailView view) {
        this.mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    /**
     * Detail and upload responses are handled here; the reform, recheck and resend responses only
     * pass their status to the view as text. Team-list responses reach the view only on success.
     * Responses for any other URL are ignored.
     */
    @Override
    public void onHttpFinish(ServerResponse response, Map<String, String> params, String requestUrl) {
        if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/getSafetyProblemReformInfoDetail")) {
            if (StringUtils.equals(response.getStatus() + "", "0")) {
                List<RepairLocalInfo> results;
                String reformOrderId = "";
                RepairEntity mRepairInfo;
                // Takes the order id sent with the request from its "id" param. It stays empty if
                // that param is absent.
                for (String key : params.keySet()) {
                    if (StringUtils.equals(key, "id")) {
                        reformOrderId = params.get(key);
                        break;
                    }
                }
                try {
                    // A local row for this id whose offlineOperate is "1" wins: its stored JSON is
                    // shown and the server result is dropped. Otherwise, or on a database error,
                    // the server result is shown.
                    results = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryBuilder().where().eq("reformProblemId", reformOrderId).query();
                    if (results != null && results.size() > 0 && StringUtils.equals(results.get(0).getOfflineOperate(), "1")) {
                        mRepairInfo = JsonUtils.json2bean(results.get(0).getRepairLoacalInfo(), RepairEntity.class);
                        mView.setRepairDetail(mRepairInfo);
                        return;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                mRepairInfo = (RepairEntity) response.getResult();
                mView.setRepairDetail(mRepairInfo);
            } else {
                // Failures other than network errors show the server message as a toast; network
                // errors show nothing here.
                if (response.getStatus() != ServerResponse.STATUS_NETWORK_ERROR) {
                    AppContext.showToast(response.getMessage());
                }
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/reformProblem")) {
            mView.getRepairInfoSuccess(response.getStatus() + "");
        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/img/upload")) {
            // The expected batch size is read from the interactor on every callback.
            List<String> needUploadImgs = mRepairDetailInteractorImpl.getUploadImgs();
            synchronized (response) {
                if (StringUtils.equals(response.getStatus() + "", "0")) {
                    // Every response advances the count, so the batch can finish even when some
                    // files fail.
                    reqImgNum++;
                    if (response.getResult() != null) {
                        String img = (String) response.getResult();
                        successImgs.add(img);
                        // For example, with 3 files, the third success hands all three results to
                        // the view and empties the list.
                        if (needUploadImgs.size() == successImgs.size()) {
                            mView.setUploadImagesSuccess(successImgs);
                            successImgs.clear();
                        }
                    } else {
                        upImgFlag = false;
                    }
                } else {
                    reqImgNum++;
                    upImgFlag = false;
                }
                // When all responses are in and any of them failed, a fixed toast is shown,
                // loading is hidden and the counters are reset. After a fully successful batch the
                // counters are left for UploadImages to reset.
                if (needUploadImgs.size() == reqImgNum) {
                    if (!upImgFlag) {
                        AppContext.showToast("操作失败，图片上传未成功");
                        mView.hideLoading();
                        reqImgNum = 0;
                        successImgs.clear();
                    }
                }
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/checkReform")) {
            mView.getRecheckInfoSuccess(response.getStatus() + "");
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/resendReform")) {
            mView.getRefreshReformSuccess(response.getStatus() + "");
        } else if (requestUrl.contains("client/safetyAcceptanceInfo/getTeamUserList")) {
            if (StringUtils.equals(response.getStatus() + "", "0")) {
                List<PatrolTeamEntity> patrolTeamEntityList = (List<PatrolTeamEntity>) response.getResult();
                mView.setTeamInfo(patrolTeamEntityList);
            }
        }
    }

    /**
     * Offline mode applies only when the "repair_networkstate" preference equals
     * "repair_networkstate_off". It decodes the first local row for this id, and the view gets
     * nothing if there is no row or the query fails. In any other state the server is asked, and
     * the answer comes back through onHttpFinish.
     */
    @Override
    public void getRepairDetail(String reformOrderId) {
        //离线处理
        String networkstate = SharedPreferencesManager.getString("repair_networkstate");
        if (networkstate != null && StringUtils.equals(networkstate, "repair_networkstate_off")){
            RepairEntity mRepairInfo;
            try {
                List<RepairLocalInfo> results = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryBuilder().where().eq("reformProblemId", reformOrderId).query();
                if (results != null && results.size() > 0){
                    mRepairInfo = JsonUtils.json2bean(results.get(0).getRepairLoacalInfo(), RepairEntity.class);
                    mView.setRepairDetail(mRepairInfo);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else {
            mRepairDetailInteractorImpl.getRepairDetail(reformOrderId, this);
        }

    }

    @Override
    public void UploadImages(List<String> files) {
        // Resets the batch counters before the new uploads start so responses from this batch are
        // tallied from zero.
        upImgFlag = true;
        reqImgNum = 0;
        mRepairDetailInteractorImpl.UploadImages(files, this);
    }

    @Override
    public void postRepairInfo(RepairReqInfo repairInfo) {
        mRepairDetailInteractorImpl.postRepairInfo(repairInfo, this);
    }

    @Override
    public void postRecheckInfo(RepairReqInfo repairInfo) {
        mRepairDetailInteractorImpl.postRecheckInfo(repairInfo, this);
    }

    @Override
    public void postRerefreshReform(RepairReqInfo repairInfo) {
        mRepairDetailInteractorImpl.postRerefreshReform(repairInfo, this);
    }

    @Override
    public void getTeamInfo(String repairOrderId) {
        // Matches local team rows whose projectPeriodId equals the given id and parses the first
        // row's JSON as a list of PatrolTeamEntity. If no row matches, the view is not called.
        RepairTeamInfo checkTeamInfo = new RepairTeamInfo();
        checkTeamInfo.setProjectPeriodId(repairOrderId);
        List<RepairTeamInfo> checkTeamInfos = null;
        try {
            checkTeamInfos = SimpleDao.Factory.create(RepairTeamInfo.class).getDao().queryForMatching(checkTeamInfo);
            if (checkTeamInfos == null || checkTeamInfos.size() == 0) {
                return;
            }
            Gson gson = new Gson();
            List<PatrolTeamEntity> patrolTeamEntityList = gson.fromJson(checkTeamInfos.get(0).getTeamInfo(), new TypeToken<List<PatrolTeamEntity>>() {
            }.getType());
            mView.setTeamInfo(patrolTeamEntityList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
