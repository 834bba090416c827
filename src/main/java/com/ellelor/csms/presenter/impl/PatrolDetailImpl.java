/*
 * Presents one safety-patrol record to its view. Each request is answered in one of two ways: from
 * the local ORMLite tables when the stored network-state preference equals
 * SysCode.NETWORKSTATE_OFF, or by the interactor, which calls back into onHttpFinish with the
 * server response. onHttpFinish picks a branch by a fragment of the request URL and forwards
 * results or error states to the view. Offline edits are written back into the stored record's
 * JSON and flagged as updated. A successful online submit deletes the local record with the same
 * checkId. onViewAttached must run before any request, because results are delivered only through
 * mView.
 */
package com.ellelor.csms.presenter.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IPatrolDetailContract;
import com.ellelor.csms.model.IPatrolDetailInteractor;
import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckContent;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckTeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.ProjectRegion;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.patroldetail.LiveProblem;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.entity.patroldetail.PushRes;
import com.ellelor.csms.model.entity.runninginspect.PatrolTreeMutiInfo;
import com.ellelor.csms.model.impl.PatrolDetailInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the view's presenter and as the HttpCallback passed to every interactor call, so
 * each network answer comes back to onHttpFinish on this same instance.
 */
public class PatrolDetailImpl implements IPatrolDetailContract.Presenter, HttpCallback {

    /**
     * Set by onViewAttached. onViewDetached does not clear it, so a response that arrives after
     * detach still reaches the last attached view.
     */
    private IPatrolDetailContract.View mView;
    private IPatrolDetailInteractor patrolDetailInteractor;
    /**
     * The problem whose image upload failed first in the current round. upLoadProblemImg resets it
     * to null; while it is set, later upload failures stay silent, so the view gets one toast and
     * one submitFail per round.
     */
    private LiveProblem failProbelm = null;
    private List<String> sucImgList = new ArrayList<>();

    /**
     * The presenter creates and owns its interactor, so no interactor has to be injected before
     * use.
     */
    public PatrolDetailImpl(){
        patrolDetailInteractor = new PatrolDetailInteractor();
    }

    @Override
    public void onViewAttached(IPatrolDetailContract.View view) {
        this.mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // Responses are told apart by a path fragment of the request URL. The first matching
        // branch wins, and a URL that matches no branch is ignored.
        if(requestUrl.contains("client/safetyTableInfo/getTableItemTree")){
            // Status is compared as text, so 0 means success. The network-error status is kept
            // apart from other failures: it gets setPatrolTypesInternetError, while other failures
            // get setPatrolTypesError plus the server message.
            if (StringUtils.equals(serverResponse.getStatus()+"","0")) {
                // Unchecked cast: the interactor must already have parsed the result into this
                // list type for this request.
                List<PatrolTreeMutiInfo> list = (List<PatrolTreeMutiInfo>) serverResponse.getResult();
                mView.setPatrolTypes(list);
            } else if(serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR){
                mView.setPatrolTypesInternetError();
            } else {
                mView.setPatrolTypesError();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if(requestUrl.contains("client/safetyAcceptanceInfo/getAcceptanceRecord")){
            if (StringUtils.equals(serverResponse.getStatus()+"","0")) {
                PatrolDetailInfo patrolDetailInfo = (PatrolDetailInfo) serverResponse.getResult();
                mView.setPatrolInfo(patrolDetailInfo);
            } else if(serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR){
                mView.hideLoading();
                AppContext.showToast(com.ellelor.csms.R.string.please_check_network);
            } else {
                mView.hideLoading();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if(requestUrl.contains("client/safetyAcceptanceInfo/addAcceptanceRecord")){
            if(StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                AppContext.showToast(serverResponse.getMessage());
                // checkId is read from the tag map the interactor attached to the request; it
                // stays empty if the map has no "checkId" key.
                String checkId = "";
                Map<String, Object> tagMap = serverResponse.getRequestTagMap();
                for (String keyname : tagMap.keySet()) {
                    if (keyname.equals("checkId")) {
                        checkId = (String) tagMap.get(keyname);
                    }
                }
                // Once the server has accepted the record, the offline copy with that checkId is
                // deleted, so getPatroldetail stops preferring it over the server. A database
                // error is only printed, and the view still gets submitSucces.
                try {
                    SimpleDao<SafetyCheckLocalInfo> daoUnitInfo = SimpleDao.Factory.create(SafetyCheckLocalInfo.class);
                    DeleteBuilder<SafetyCheckLocalInfo, Object> deleteBuilder = daoUnitInfo.getDao().deleteBuilder();
                    deleteBuilder.where().eq("checkId", checkId);
                    deleteBuilder.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                mView.submitSucces();
            } else{
                mView.submitFail();
            }
        } else if(requestUrl.contains("client/safetyContactSign/doSign")){
            // Status 0 reports success to the view; any other status reports failure.
            if(StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                AppContext.showToast(serverResponse.getMessage());
                mView.submitSucces();
            } else {
                AppContext.showToast(serverResponse.getMessage());
                mView.submitFail();
            }
        } else if(requestUrl.contains("client/img/upload")){
            // The tag map carries the problem the uploaded image belongs to, so parallel uploads
            // can be matched back to their problems; it stays null if the key is missing.
            LiveProblem probelm = null;
            Map<String, Object> tagMap = serverResponse.getRequestTagMap();
            for (String keyname : tagMap.keySet()) {
                if (keyname.equals("probelm")) {
                    probelm = (LiveProblem) tagMap.get(keyname);
                }
            }
            if(StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                // Each successful upload passes its returned image path to the view together with
                // its problem. A success with a null result sends nothing.
                if(serverResponse.getResult() != null) {
                    synchronized (serverResponse.getResult()) {
                        String img = (String) serverResponse.getResult();
                        mView.setProblemAttachArray(probelm,img);
                    }
                }
            } else{
                // Only the first failure of an upload round is reported. Later failures in the
                // same round find failProbelm set and are dropped.
                if(failProbelm == null){
                    failProbelm = probelm;
                    AppContext.showToast(serverResponse.getMessage());
                    mView.submitFail();
                }
            }
        } else if(requestUrl.contains("client/safetyAcceptanceInfo/addAcceptanceProblem")){
            if (StringUtils.equals(serverResponse.getStatus()+"","0")) {
                String checkId = "";
                Map<String, Object> tagMap = serverResponse.getRequestTagMap();
                for (String keyname : tagMap.keySet()) {
                    if (keyname.equals("checkId")) {
                        checkId = (String) tagMap.get(keyname);
                    }
                }
                try {
                    SimpleDao<SafetyCheckLocalInfo> daoUnitInfo = SimpleDao.Factory.create(SafetyCheckLocalInfo.class);
                    DeleteBuilder<SafetyCheckLocalInfo, Object> deleteBuilder = daoUnitInfo.getDao().deleteBuilder();
                    deleteBuilder.where().eq("checkId", checkId);
                    deleteBuilder.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // On success the server's PushRes is handed to the view. The local copy is deleted
                // first, for the same reason as after addAcceptanceRecord.
                PushRes pushRes = (PushRes) serverResponse.getResult();
                mView.setProblemId(pushRes);
            } else {
                mView.submitFail();
            }
            // The server message is shown for both outcomes, after the view has been told.
            AppContext.showToast(serverResponse.getMessage());
        } else if (requestUrl.contains("client/safetyAcceptanceInfo/getTeamUserList")) {
            if (StringUtils.equals(serverResponse.getStatus()+"","0")) {
                List<PatrolTeamEntity> list = (List<PatrolTeamEntity>) serverResponse.getResult();
                mView.setTeamUserList(list);
            } else if(serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR){
                mView.setPatrolTeamInternetError();
            } else {
                mView.setPatrolTeamError();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/projectTree/getAllRegionsTree")) {
            if (StringUtils.equals(serverResponse.getStatus()+"","0")) {
                List<Building> list = (List<Building>) serverResponse.getResult();
                mView.setInspectPart(list);
            } else{
                // On failure only the server message is shown, and the view gets no callback.
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    /**
     * Offline mode is chosen when the "check_networkstate" preference equals
     * SysCode.NETWORKSTATE_OFF; any other value sends the request to the server.
     */
    @Override
    public void getPatrolTypes() {
        String networkstate = SharedPreferencesManager.getString("check_networkstate");
        if(StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)){
            try {
                //离线数据
                SimpleDao<CheckContent> dao = SimpleDao.Factory.create(CheckContent.class);
                List<CheckContent> checkContents = dao.getDao().queryForAll();
                // Offline, an empty table and a database error both report
                // setPatrolTypesInternetError, the same state as a network failure.
                if (checkContents == null || checkContents.size() == 0) {
                    mView.setPatrolTypesInternetError();
                } else {
                    // Only the first CheckContent row is used. Its stored JSON tree is parsed with
                    // a Gson TypeToken so the list keeps its PatrolTreeMutiInfo element type.
                    List<PatrolTreeMutiInfo> patrolTreeMutiInfos = new Gson().fromJson(checkContents.get(0).getCheckContentTree(), new TypeToken<List<PatrolTreeMutiInfo>>() {
                    }.getType());
                    mView.setPatrolTypes(patrolTreeMutiInfos);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                mView.setPatrolTypesInternetError();
            }
        } else {
            patrolDetailInteractor.getPatrolTypes(this);
        }
    }

    @Override
    public void getTeamUserList(String projectPeriodId) {
        String networkstate = SharedPreferencesManager.getString("check_networkstate");
        if(StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
            CheckTeamInfo checkTeamInfo = new CheckTeamInfo();
            checkTeamInfo.setProjectPeriodId(projectPeriodId);
            try {
                SimpleDao<CheckTeamInfo> dao = SimpleDao.Factory.create(CheckTeamInfo.class);
                // queryForMatching uses only the non-default fields of the probe object, so this
                // selects the rows whose projectPeriodId equals the argument.
                List<CheckTeamInfo> checkTeamInfos = dao.getDao().queryForMatching(checkTeamInfo);
                if (checkTeamInfos == null || checkTeamInfos.size() == 0) {
                    mView.setPatrolTeamInternetError();
                    mView.hideLoading();
                } else {
                    // The first matching row's team JSON becomes the list shown. The loading
                    // indicator is hidden on both the empty path and the found path.
                    List<PatrolTeamEntity> patrolTeamEntityList = new Gson().fromJson(checkTeamInfos.get(0).getTeamInfo(), new TypeToken<List<PatrolTeamEntity>>() {
                    }.getType());
                    mView.setTeamUserList(patrolTeamEntityList);
                    mView.hideLoading();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                mView.setPatrolTeamInternetError();
            }
        } else {
            patrolDetailInteractor.getTeamUserList(projectPeriodId, this);
        }
    }

    @Override
    public void getPatroldetail(String patrolId) {
        SimpleDao<SafetyCheckLocalInfo> daoUnitInfo = null;
        try {
            daoUnitInfo = SimpleDao.Factory.create(SafetyCheckLocalInfo.class);
            //读取离线数据
            List<SafetyCheckLocalInfo> patrolDetailInfos = daoUnitInfo.getDao().queryBuilder().where().eq("checkId", patrolId).query();
            if(patrolDetailInfos != null && patrolDetailInfos.size() > 0){
                PatrolDetailInfo info = JsonUtils.json2bean(patrolDetailInfos.get(0).getCheckInfo(), PatrolDetailInfo.class);
                List<LiveProblem> LiveProblems = info.getReformOrder().getProblemList();
                if(LiveProblems != null && LiveProblems.size() > 0) {
                    // Sealed problems ("1") were deleted offline and are hidden from the view. The
                    // loop runs backwards by index, so every sealed problem is removed per load.
                    for(int i = LiveProblems.size() - 1; i >= 0; i--) {
                        LiveProblem liveProblem = LiveProblems.get(i);
                        if(!StringUtils.isEmpty(liveProblem.getIsSealed())) {
                            if(liveProblem.getIsSealed().equals("1")) {
                                LiveProblems.remove(i);
                            }
                        }
                    }
                }
                mView.setPatrolInfo(info);
            }else{
                patrolDetailInteractor.requsetPatrolDetail(patrolId, PatrolDetailImpl.this);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            mView.hideLoading();
        }
    }

    @Override
    public void delLiveProblem(PatrolDetailInfo info) {
        SimpleDao<SafetyCheckLocalInfo> daoUnitInfo = null;
        try {
            daoUnitInfo = SimpleDao.Factory.create(SafetyCheckLocalInfo.class);
            //读取离线数据
            List<SafetyCheckLocalInfo> patrolDetailInfos = daoUnitInfo.getDao().queryBuilder().where().eq("checkId", info.getId()).query();
            PatrolDetailInfo patrolDetailInfo = JsonUtils.json2bean(patrolDetailInfos.get(0).getCheckInfo(), PatrolDetailInfo.class);
            LiveProblem problem = info.getProblemList().get(0);
            List<LiveProblem> LiveProblems = patrolDetailInfo.getReformOrder().getProblemList();
            for(LiveProblem liveProblem : LiveProblems) {
                if(!StringUtils.isEmpty(liveProblem.getId())) {
                    if(liveProblem.getId().equals(problem.getId())) {
                        liveProblem.setIsSealed("1");
                    }
                }
            }
            patrolDetailInfo.setProblemList(LiveProblems);
            // The same JSON is written to both checkSubmitInfo and checkInfo. isUpdate "1" marks
            // the row as changed, and getPatroldetail later hides the sealed problem.
            patrolDetailInfos.get(0).setCheckSubmitInfo(JsonUtils.bean2Json(patrolDetailInfo));
            patrolDetailInfos.get(0).setCheckInfo(JsonUtils.bean2Json(patrolDetailInfo));
            patrolDetailInfos.get(0).setIsUpdate("1");
            SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().update(patrolDetailInfos.get(0));
            mView.submitSucces();
        } catch (SQLException e) {
            e.printStackTrace();
            mView.submitFail();
        }
    }

    @Override
    public void submitPatroldetail(PatrolDetailInfo info) {
        String networkstate = SharedPreferencesManager.getString("check_networkstate");
        if(StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)){
            try {
                //无网络状态下,保存到离线数据库
                SimpleDao<SafetyCheckLocalInfo> daoUnitInfo = SimpleDao.Factory.create(SafetyCheckLocalInfo.class);
                List<SafetyCheckLocalInfo> patrolDetailInfos = daoUnitInfo.getDao().queryBuilder().where().eq("checkId", info.getId()).query();
                PatrolDetailInfo patrolDetailInfo = JsonUtils.json2bean(patrolDetailInfos.get(0).getCheckInfo(), PatrolDetailInfo.class);
                if(!StringUtils.isEmpty(info.getReformStandards())){
                    patrolDetailInfo.getReformOrder().setReformStandards(info.getReformStandards());
                }
                if(!StringUtils.isEmpty(info.getReformUserId())){
                    patrolDetailInfo.getReformOrder().setReformUserId(info.getReformUserId());
                }
                /**
                 * 放行时的责任人和整改时限
                 */
                if(!StringUtils.isEmpty(info.getReformUserName())){
                    patrolDetailInfo.getReformOrder().setReformUserName(info.getReformUserName());
                }
                patrolDetailInfo.setCheckBeginTime(info.getCheckBeginTime());
                patrolDetailInfo.setIsSubmit( info.getIsSubmit() );
                patrolDetailInfo.setRemark(info.getRemark() );
                if(!StringUtils.isEmpty(info.getReformLastTime())){
                    patrolDetailInfo.getReformOrder().setReformLastTime(info.getReformLastTime());
                }
                //合并提交的隐患与本地已封存的隐患
                List<LiveProblem> subProblems = new ArrayList<>();
                if(patrolDetailInfo.getReformOrder().getProblemList()!= null){
                    for(LiveProblem problem : info.getProblemList()) {
                        subProblems.add(problem);
                    }
                    for(LiveProblem localproblem : patrolDetailInfo.getReformOrder().getProblemList()){
                        if(localproblem.getIsSealed() != null && localproblem.getIsSealed().equals("1")) {
                            subProblems.add(localproblem);
                        }
                    }
                    // The merged list goes into both info and the stored record. If the stored
                    // record has no list, the submitted list is taken unchanged.
                    info.setProblemList(subProblems);
                    patrolDetailInfo.getReformOrder().setProblemList(subProblems);
                }else {
                    patrolDetailInfo.getReformOrder().setProblemList(info.getProblemList());
                }
                patrolDetailInfo.setAcceptanceStatusId( info.getAcceptanceStatusId());
                // checkInfo holds the merged stored view, and checkSubmitInfo holds info as it
                // will be submitted, including the sealed problems. checkStatusId and isUpdate "1"
                // mark the row as changed.
                patrolDetailInfos.get(0).setCheckInfo(JsonUtils.bean2Json(patrolDetailInfo));
                patrolDetailInfos.get(0).setCheckSubmitInfo(JsonUtils.bean2Json(info));
                patrolDetailInfos.get(0).setCheckStatusId(info.getAcceptanceStatusId());
                patrolDetailInfos.get(0).setIsUpdate("1");
                SimpleDao.Factory.create(SafetyCheckLocalInfo.class).insertOrUpdate(patrolDetailInfos.get(0));
                AppContext.showToast("保存成功");
                mView.submitSucces();
            } catch (SQLException e) {
                e.printStackTrace();
                mView.submitFail();
            }
        } else {
            // Online, each problem's attachment list is cleared before sending, so picture entries
            // are not part of the submitted record.
            for(LiveProblem problem : info.getProblemList()){
                problem.setAttachList(null);
            }
            patrolDetailInteractor.submitPatroldetail(info, this);
        }
    }

    @Override
    public void addCheckProblem(PatrolDetailInfo info) {
        patrolDetailInteractor.addCheckProblem(info, this);
    }

    @Override
    public void doSign(String id) {
        patrolDetailInteractor.doSign(id,this);
    }

    @Override
    public void upLoadProblemImg(LiveProblem probelm) {
        failProbelm = null;
        List<String> upImgList = new ArrayList<>();
        if(probelm.getAttachList() != null && probelm.getAttachList().size() > 0){
            probelm.getAttachArray().clear();
            for(AttachPic pic : probelm.getAttachList()){
                if(pic.getAttachPath() != null && pic.getAttachPath().contains("http://203.0.113.10:100/static/")) {
                    File file = new File(pic.getAttachPath().replace("http://203.0.113.10:100/static/",""));
                    if(!file.exists()){
                        if(!probelm.getAttachArray().contains(pic.getAttachPath().replace("http://203.0.113.10:100/static/",""))) {
                            probelm.getAttachArray().add( pic.getAttachPath().replace("http://203.0.113.10:100/static/","") );
                        }
                    }
                }
            }
            // When every attachment was accounted for, nothing is uploaded. Otherwise each path
            // without the prefix is queued as a local file. For example, one server picture plus a
            // local a.jpg gives sizes 1 and 2, so a.jpg is uploaded.
            if(probelm.getAttachArray().size() != probelm.getAttachList().size()){
                for(AttachPic pic : probelm.getAttachList()){
                    if(pic.getAttachPath() != null && !pic.getAttachPath().contains("http://203.0.113.10:100/static/")) {
                        upImgList.add(pic.getAttachPath());
                    }
                }
            }
        }
        TLog.log("  probelm.getAttachArray()  == " + probelm.getAttachArray().size() + "upImgList == " + upImgList.size());
        if(upImgList != null && upImgList.size() > 0) {
            patrolDetailInteractor.upLoadProblemImg(probelm, upImgList, PatrolDetailImpl.this);
        } else {
            // With nothing to upload, the view is told straight away, with a null image, so it can
            // go on as if the uploads had finished.
            synchronized (probelm) {
                mView.setProblemAttachArray(probelm, null);
            }
        }
    }

    @Override
    public void getInspectPart(String id) {
        String networkstate = SharedPreferencesManager.getString("check_networkstate");
        if(StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)){

            ProjectRegion projectRegion = new ProjectRegion();
            projectRegion.setProjectPeriodId(id);
            try {
                SimpleDao<ProjectRegion> dao = SimpleDao.Factory.create(ProjectRegion.class);
                List<ProjectRegion> projectRegions = dao.getDao().queryForMatching(projectRegion);

                // Offline, a project period with no stored regions only hides the loading
                // indicator. Otherwise the first row's region JSON is parsed into buildings and
                // shown.
                if(projectRegions == null || projectRegions.size() == 0) {
                    mView.hideLoading();
                }else {
                    List<Building> buildingList = new Gson().fromJson(projectRegions.get(0).getProjectRegion(), new TypeToken<List<Building>>() {
                    }.getType());
                    mView.hideLoading();
                    mView.setInspectPart(buildingList);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                mView.setPatrolTeamInternetError();
            }
        } else {
            patrolDetailInteractor.getInspectPart(id,this);
        }
    }

}
