/*
 * Loads the safety-acceptance list for the view, either from the server or, when the stored
 * network switch is off, from the local database. Both paths reconcile the result with acceptance
 * records that were saved locally but not yet uploaded. Online, the interactor calls back into
 * onHttpFinish, which reloads those unsent records into reqInfos and then corrects the server's
 * record and page totals. Offline, stored entries are decoded from JSON, overlaid with unsent
 * state, filtered by type and returned with unsent entries first. getNoUploadAll has to run before
 * initResults or filterSave, because both work from the list it loads.
 */
package com.ellelor.csms.presenter.impl;

import com.google.gson.Gson;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.constant.ResultStatus;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IWorkbenchContract;
import com.ellelor.csms.model.IWorkbenchInteractor;
import com.ellelor.csms.model.entity.acceptance.ProjectStageEntity;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.entity.acceptance.request.AcceptanceReqInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceListInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceSaveInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SafetyAcceptInfo;
import com.ellelor.csms.model.impl.WorkbenchInteractor;
import com.ellelor.http.okhttp.OkHttpUtils;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AcceptancePresenterImpl implements IWorkbenchContract.acceptancePresenter,HttpCallback{
    private IWorkbenchContract.acceptanceView mView = null;
    private IWorkbenchInteractor mWorkbenchInteractor = null;
    public AcceptancePresenterImpl(){
        mWorkbenchInteractor = new WorkbenchInteractor();
    }

    @Override
    public void onViewAttached(IWorkbenchContract.acceptanceView view) {
           mView = view;
    }

    /**
     * Cancels pending HTTP requests through the HTTP helper, using the attached view object as the
     * tag.
     */
    @Override
    public void onViewDetached() {
        OkHttpUtils.getInstance().cancelTag(mView);
    }

    @Override
    public void onDestroyed() {

    }

    /**
     * Receives the result of the list request started in getAcceptanceList; every outcome ends in
     * exactly one setAcceptanceList call.
     */
    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl){
        // The status is compared as text, so only a status of 0 counts as success.
        if(StringUtils.equals(serverResponse.getStatus()+"", "0")){
            String userId = SharedPreferencesManager.getString("user_id");
            String type="";
            // Recovers the "type" value that the list request was sent with; initResults uses it
            // to decide how to adjust the totals.
            for(String key:requestParams.keySet()){
                if(StringUtils.equals(key,"type")){
                    type = requestParams.get(key);
                }
            }
            SafetyAcceptEntity bean = (SafetyAcceptEntity) serverResponse.getResult();
            // Must come before initResults, because typeTotalRecord reads the reqInfos field that
            // this call refreshes.
            getNoUploadAll(userId);
            initResults(bean, reqInfos, type,userId);
            mView.setAcceptanceList(bean);
        }else if(serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR){
            mView.setAcceptanceList(null);
            mView.setReqError();
        }else{
            mView.setAcceptanceList(null);
        }
    }

    /**
     * Filled by getNoUploadAll with one entry per locally saved record of the current user,
     * numbered from 1 starting at the newest.
     */
    private List<AcceptanceReqInfo> reqInfos;//取到库中没上传数据
    /**
     * Changes the server's totals only when a result exists and at least one unsent record is
     * present; otherwise the bean goes to the view unchanged.
     */
    private void initResults(SafetyAcceptEntity bean,List<AcceptanceReqInfo> reqInfos,String type,String userId){
        if(bean != null && reqInfos.size() != 0) {
            if(StringUtils.equals(type,"1")){
                // For type 1, every unsent record marked noAcceptance "1" is subtracted, and the
                // page count is always recomputed from the new total.
                int totalRecord = bean.getTotalRecord() - typeTotalRecord();
                initTotalPage(bean, totalRecord);
                bean.setTotalRecord(totalRecord);
            }else {
                // Counts unsent records by jumpStatus: "1" is counted as an addition and "2" as a
                // deletion; any other value counts as neither.
                int addRecord = 0;
                int deleteRecord = 0;
                for (int i = 0; i < reqInfos.size(); i++) {
                    String jumpStatus = reqInfos.get(i).getJumpStatus();
                    if (jumpStatus != null && StringUtils.equals(jumpStatus, "1")) {
                        addRecord++;
                    }
                    if (jumpStatus != null && StringUtils.equals(jumpStatus, "2")) {
                        deleteRecord++;
                    }
                }
                if(StringUtils.equals(type,"2")){
                    // Example: a server total of 12 with two additions and one deletion gives 12 +
                    // 2 - 1 = 13. The page count is rebuilt only when the server reported 0.
                    int totalRecord = bean.getTotalRecord() + addRecord - deleteRecord;
                    if(bean.getTotalRecord() == 0){
                        initTotalPage(bean,totalRecord);
                    }
                    bean.setTotalRecord(totalRecord);
                }else if(StringUtils.equals(type,"3")){
                    // Example: a server total of 5, two noAcceptance records, one addition and no
                    // deletions gives 5 + 2 - 1 + 0 = 6.
                    int totalRecord = bean.getTotalRecord() + typeTotalRecord() - addRecord + deleteRecord;
                    if(bean.getTotalRecord() == 0){
                        initTotalPage(bean,totalRecord);
                    }
                    bean.setTotalRecord(totalRecord);
                }
            }
        }
    }

    /**
     * Counts the unsent records whose noAcceptance equals "1"; it reads the field, not a
     * parameter.
     */
    private int typeTotalRecord(){
        int deleteRecord = 0;
        for(int i = 0;i<reqInfos.size();i++){
            String noAcceptance = reqInfos.get(i).getNoAcceptance();
            if(noAcceptance != null && StringUtils.equals(noAcceptance,"1")){
                deleteRecord++;
            }
        }
        return deleteRecord;
    }

    /**
     * Uses 10 records per page and rounds up: 25 gives 2 + 1 = 3 pages, 30 gives exactly 3, and 0
     * gives 0.
     */
    private void initTotalPage(SafetyAcceptEntity bean,int totalRecord){
        int totalPage = 0;
        if (totalRecord % 10 == 0) {
            totalPage = totalRecord / 10;
        } else {
            totalPage = totalRecord / 10 + 1;
        }
        bean.setTotalPage(totalPage);
    }

    @Override
    public void getAcceptanceList(int type,int pageNo,String projectId) {
        String networkstate = SharedPreferencesManager.getString(ResultStatus.ACCEPT_NETWORKSTATE);
        // A missing setting counts as online, so the network path is the default.
        if(networkstate == null || StringUtils.equals(networkstate, "accept_networkstate_on")){
            mWorkbenchInteractor.getAcceptanceList(type,pageNo,projectId,this);
        }else{
            String userId = SharedPreferencesManager.getString("user_id");
            SafetyAcceptInfo info = new SafetyAcceptInfo();
            info.setUserId(userId);
            List<SafetyAcceptInfo> safetyAllInfos;
            try {
                // Offline path: loads every locally stored acceptance entry whose userId matches
                // the current user.
                safetyAllInfos = SimpleDao.Factory.create(SafetyAcceptInfo.class).getDao().queryForMatching(info);
                getNoUploadAll(userId);
                SafetyAcceptEntity safetyAccept = new SafetyAcceptEntity();
                List<ProjectStageEntity> allList = null;
                if(safetyAllInfos != null) {
                    allList = initSafetyAcceptInfos(safetyAllInfos);
                }
                // Overlays the unsent state onto the decoded entries before filtering. This order
                // matters because filterSave may replace the batch status id that filterList
                // selects on.
                filterSave(allList,reqInfos,userId);
                List<ProjectStageEntity> list = filterList(allList,type);
                safetyAccept.setResults(list);
                // The whole filtered list is returned at once; pageNo is only echoed back, and the
                // page count again uses 10 per page with rounding up.
                safetyAccept.setTotalRecord(list == null ? 0 :list.size());
                int totalPage = 0;
                if(list.size() % 10 == 0){
                    totalPage = list.size() / 10;
                }else{
                    totalPage = list.size() / 10 + 1;
                }
                safetyAccept.setTotalPage(totalPage);
                safetyAccept.setPageNo(pageNo);
                mView.setAcceptanceList(safetyAccept);
            } catch (SQLException e) {
                e.printStackTrace();
                mView.setAcceptanceList(null);
            }
        }
    }

    private void getNoUploadAll(String userId){
        AcceptanceSaveInfo acceptanceInfo = new AcceptanceSaveInfo();
        acceptanceInfo.setUserId(userId);
        List<AcceptanceSaveInfo> acceptanceInfos;
        try {
            // Sorts by id in descending order, so the most recently saved record comes first and
            // receives number 1 in initReqInfos.
            acceptanceInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class).getDao().queryBuilder().orderBy("id",false).where().eq("userId",userId).query();
            reqInfos = initReqInfos(acceptanceInfos);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private List<AcceptanceReqInfo> initReqInfos(List<AcceptanceSaveInfo> acceptanceInfos){
        List<AcceptanceReqInfo> reqInfos = new ArrayList<AcceptanceReqInfo>();
        // Each saved row holds its request as JSON; its position in the descending list becomes
        // its number, starting at 1.
        for(int i =0;i<acceptanceInfos.size();i++){
            String acceptInfo = acceptanceInfos.get(i).getAcceptInfo();
            AcceptanceReqInfo acceptanceReqInfo = new Gson().fromJson(acceptInfo,AcceptanceReqInfo.class);
            acceptanceReqInfo.setNumber(i+1);
            reqInfos.add(acceptanceReqInfo);
        }
        return reqInfos;//倒序
    }

    /**
     * Returns null for a null input. Types 1, 2 and 3 keep only entries whose batch status id is
     * "27", "28" or "29"; any other type yields an empty list.
     */
    private List<ProjectStageEntity> filterList(List<ProjectStageEntity> allList,int type){
        List<ProjectStageEntity> list = null;
        ArrayList<Integer> intj = null;
        List<ProjectStageEntity> newList = null;
        if(allList == null){
            return null;
        }else{
            list = new ArrayList<ProjectStageEntity>();
        }

        if(type == 1){
            for(int i = 0 ;i<allList.size();i++){
                if(StringUtils.equals(allList.get(i).getBatchStatusId(),"27")){
                    list.add(allList.get(i));
                }
            }
        }else if(type == 2){
            for(int i = 0 ;i<allList.size();i++){
                if(StringUtils.equals(allList.get(i).getBatchStatusId(),"28")){
                    list.add(allList.get(i));
                }
            }
        }else if(type == 3){
            for(int i = 0 ;i<allList.size();i++){
                if(StringUtils.equals(allList.get(i).getBatchStatusId(),"29")){
                    list.add(allList.get(i));
                }
            }
        }

        intj = new ArrayList<>();
        newList = new ArrayList<>();
        // Collects the entries that carry an unsent marker, together with their indexes in list.
        for(int i = 0;i < list.size();i++) {
            if( !StringUtils.isEmpty(list.get(i).getNoUploadStatus())){
                newList.add(list.get(i));
                intj.add(i);
            }
        }

        // The indexes are sorted ascending and then removed from the highest down, so each removal
        // leaves the remaining indexes valid. Example: removing 1 and then 3 would instead delete
        // the wrong element.
        List<Integer> newListj = new ArrayList<Integer>(new TreeSet<Integer>(intj));
        for(int j = newListj.size()-1;j >= 0;j--){
            list.remove(newListj.get(j).intValue());
        }

        // Unsent entries are ordered by ProjectStageEntity's own comparison and placed ahead of
        // all the others.
        Collections.sort(newList);
        list.addAll(0, newList);
        return list;
    }

    private List<ProjectStageEntity> initSafetyAcceptInfos(List<SafetyAcceptInfo> safetyAllInfos){
        List<ProjectStageEntity> allList = new ArrayList<ProjectStageEntity>();
        for(int i = 0; i<safetyAllInfos.size();i++){
            String acceptInfo = safetyAllInfos.get(i).getAcceptInfo();
            ProjectStageEntity projectStageEntity = new Gson().fromJson(acceptInfo,ProjectStageEntity.class);
            // countPersons is set from the size of the selected sign list, and a missing list
            // counts as 0.
            projectStageEntity.setCountPersons(projectStageEntity.getSelectedSignList() == null ? 0 :projectStageEntity.getSelectedSignList().size());
            allList.add(projectStageEntity);
        }
        return allList;
    }

    /**
     * For each stored entry whose id matches an unsent request, copies the request's status fields
     * into the entry, marks it unsent, and writes the merged entry back to the local list table.
     */
    private void filterSave(List<ProjectStageEntity> allList,List<AcceptanceReqInfo> list2,String userId){
        if(allList == null){
            return;
        }
        AcceptanceListInfo acceptList = new AcceptanceListInfo();
        acceptList.setUserId(userId);
        for(int i =0;i<allList.size();i++){
            ProjectStageEntity info1 = allList.get(i);
            for(int j =0;j<list2.size();j++){
                AcceptanceReqInfo info2 = list2.get(j);
                if(StringUtils.equals(info1.getId(),info2.getId())){
                    allList.get(i).setNoUploadStatus("\u79bb\u7ebf");
                    allList.get(i).setBatchStatusId(info2.getBatchStatusId());
                    allList.get(i).setNoAcceptance(info2.getNoAcceptance());
                    allList.get(i).setJumpStatus(info2.getJumpStatus());
                    allList.get(i).setNumber(info2.getNumber());
                    List<AcceptanceListInfo> infos = null;
                    try {
                        // Looks up an existing row by batchId and reuses its id, so insertOrUpdate
                        // replaces that row instead of adding a second one; with no match a new
                        // row is written.
                        infos = SimpleDao.Factory.create(AcceptanceListInfo.class).getDao().queryForEq("batchId", allList.get(i).getId());
                        AcceptanceListInfo acceptInfo = new AcceptanceListInfo(userId,allList.get(i).getId(), JsonUtils.bean2Json(allList.get(i)));
                        if(infos == null || infos.size() == 0){
                        }else{
                            acceptInfo.setId(infos.get(0).getId());
                        }
                        SimpleDao.Factory.create(AcceptanceListInfo.class).insertOrUpdate(acceptInfo);
                    } catch (SQLException e) {
                        // A database error stops only the scan of unsent requests for the current
                        // entry; the next entry is still processed.
                        break;
                    }
                }
            }
        }
    }
}
