/*
 * Shows the paged list of acceptance score records and merges server pages with score records
 * saved in the local database for the current user. getScoreList builds a list only from local
 * rows when the stored score network state is off. Otherwise it asks the interactor for a page,
 * with this object as the callback. onHttpFinish picks a branch by request URL to handle list
 * pages, deletions, record pages and acceptance record pages, and passes each result to the view
 * set in onViewAttached. Local rows are read through getLocalPatrolList, and a successful delete
 * also removes the matching local row.
 */
package com.ellelor.csms.presenter.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IScoreContract;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.entity.offline.safetyscore.SafetyScoreLocalInfo;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.model.entity.score.ScoreItemEntity;
import com.ellelor.csms.model.entity.score.ScoreListEntity;
import com.ellelor.csms.model.impl.ScoreInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScoreListPresenterImpl implements IScoreContract.ScorePresenter, HttpCallback {

    /**
     * Stays null until onViewAttached runs. Every result branch below calls it, so the view must
     * be attached before any request is made.
     */
    private IScoreContract.View mView = null;
    /**
     * Created once per presenter. It sends the requests and reports back through onHttpFinish with
     * this object as the callback.
     */
    private ScoreInteractorImpl mPatrolInteractorImpl = null;
    public ScoreListPresenterImpl() {
        mPatrolInteractorImpl = new ScoreInteractorImpl();
    }

    @Override
    public void onViewAttached(IScoreContract.View view) {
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

        // List page branch. It is matched on the full URL, while the later branches match on a URL
        // fragment.
        if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getAcceptanceScoreInfoPage")) {
            String status="";
            // The list filter is read from the request parameters. If the key is absent it stays
            // "", and none of the status 1/2 merging or filtering below happens.
            for(String key : requestParams.keySet()) {
                if(StringUtils.equals(key,"status")){
                    status = requestParams.get(key);
                }
            }
            // The numeric status is compared as text, so only a status of exactly 0 counts as
            // success.
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                ScoreListEntity bean = (ScoreListEntity) serverResponse.getResult();
                String mUserId = SharedPreferencesManager.getString("user_id");
                // May be null if the local query fails, which is why every use below checks for
                // null first.
                List<ScoreItemEntity> localPatrolList =getLocalPatrolList(mUserId);
                if(bean.getResults()!=null && bean.getResults().size()>0){
                    List<ScoreItemEntity> onlinePatrolList =bean.getResults();
                    // Local rows are merged only into page 1, for status 1 or 2, and only when
                    // local rows exist. Later pages pass the server rows through unchanged, so
                    // local rows are not repeated on every page.
                    if(null!= localPatrolList && (status.equals("2") || status.equals("1")) && localPatrolList.size()>0 && bean.getPageNo()==1){
                        for (ScoreItemEntity onlineEntity:onlinePatrolList) {
                            // An online item is added only when no local item has the same id and
                            // the list does not already contain an equal object. This keeps one
                            // copy per record, and the local copy wins.
                            if(!isExistLocatList(onlineEntity,localPatrolList) && !localPatrolList.contains(onlineEntity)){//本地没有线上数据
                                localPatrolList.add(onlineEntity);
                            }
                        }
                        // Filters the merged list: status "1" keeps items whose acceptance status
                        // is empty, and status "2" keeps those where it is set. For example, 3
                        // local items (one with a status) plus 2 new online items without a status
                        // give 4 items for "1" and 1 item for "2".
                        List<ScoreItemEntity> savePatrols = new ArrayList<>();
                        for (ScoreItemEntity entity: localPatrolList) {
                            if(status.equals("1") && StringUtils.isEmpty(entity.getAcceptanceStatus())) {
                                savePatrols.add(entity);
                            }
                            if(!StringUtils.isEmpty(entity.getAcceptanceStatus()) && status.equals("2")) {
                                savePatrols.add(entity);
                            }
                        }
                        // Only the record count is reset to the filtered size. The page number and
                        // page count stay as the server sent them.
                        bean.setTotalRecord(savePatrols.size());
                        bean.setResults(savePatrols);
                    }else{
                        bean.setResults(onlinePatrolList);
                    }
                } else {//服务器数据为空
                    // With an empty server page, local items are shown only for status "2". For
                    // status "1" or other statuses, the bean is handed on with whatever empty or
                    // null results the server gave.
                    if (null!= localPatrolList && localPatrolList.size() > 0 && status.equals("2")) {
                        List<ScoreItemEntity> localPatrols = new ArrayList<>();
                        for (ScoreItemEntity entity: localPatrolList) {
                            if(!StringUtils.isEmpty(entity.getAcceptanceStatus()) && status.equals("2")) {
                                localPatrols.add(entity);
                            }
                        }
                        // Forces a single page because the shown rows come only from the local
                        // database.
                        bean.setTotalPage(1);
                        bean.setTotalRecord(localPatrols.size());
                        bean.setResults(localPatrols);
                    }
                }

                // The view gets the bean on every success path, whether it was merged, filtered or
                // passed through.
                mView.setScoreList(bean);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setInternetErr();
            }else {
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/deleteAcceptanceScore")) {
            // The deleted id is read from the request tag map, not from requestParams. It stays ""
            // if no "id" tag was set.
            Map<String, Object> tagMap = serverResponse.getRequestTagMap();
            String id="";
            for(String keyname : tagMap.keySet()) {
                if (keyname.equals("id")) {
                    id=(String) tagMap.get(keyname);
                }
            }

            // On success, the local row for this user and score id is deleted, so the record is
            // not merged back into the next first page.
            if (serverResponse.getStatus() == 0) {
                String mUserId = SharedPreferencesManager.getString("user_id");
                try {
                    Dao<SafetyScoreLocalInfo, Object> safetyScoreLocalInfoObjectDao = SimpleDao.Factory.create( SafetyScoreLocalInfo.class).getDao();
                    DeleteBuilder<SafetyScoreLocalInfo, Object> deleteBuilder1 = safetyScoreLocalInfoObjectDao.deleteBuilder();
                    deleteBuilder1.where().eq("userId", mUserId).and().eq("scoreId", id);
                    // A database failure is only printed. The view still receives the success code
                    // below.
                    deleteBuilder1.delete();
                }catch (SQLException e){
                    e.printStackTrace();
                }

                // Always passes "0" here, since this branch runs only on status 0.
                mView.setDelCode(serverResponse.getStatus()+"");
            } else {
                AppContext.showToast(serverResponse.getMessage());
            }
        }else if (requestUrl.contains("client/safetyAcceptanceInfo/getAcceptanceInfoRecordPage")) { //分项巡检
            // The "status" tag decides which entity the result is cast to: "1" gives a score list
            // and "2" gives a patrol list. On success with any other value, the view receives
            // nothing.
            Map<String, Object> tagMap = serverResponse.getRequestTagMap();
            String status="";
            for(String keyname : tagMap.keySet()) {
                if (keyname.equals("status")) {
                    status=(String) tagMap.get(keyname);
                }
            }
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                if(status.equals("1")) {
                    ScoreListEntity bean = (ScoreListEntity) serverResponse.getResult();
                    mView.setScoreList(bean);
                }else if (status.equals("2")){
                    PatrolListEntity bean = (PatrolListEntity) serverResponse.getResult();
                    mView.setPatrolList(bean);
                }
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setInternetErr();
            } else {
                // On a non-network failure, the list matching the status is cleared to null before
                // the message is shown.
                if(status.equals("1")) {
                    mView.setScoreList(null);
                }else if (status.equals("2")) {
                    mView.setPatrolList(null);
                }
                AppContext.showToast(serverResponse.getMessage());
            }
        }else if (requestUrl.contains("client/acceptanceNote/getAcceptanceRecordPage")) { //记录
            // Acceptance record page: on success the result is cast to SafetyAcceptEntity and
            // handed to the view.
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                SafetyAcceptEntity bean = (SafetyAcceptEntity) serverResponse.getResult();
                mView.setAcceptanceList(bean);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setInternetErr();
            } else {
                // On failure the view's acceptance list is cleared to null before the message is shown.
                mView.setAcceptanceList(null);
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    /*
    * 获取评分列表
    * */
    @Override
    public void getScoreList(int pageNo,String stauts) {
        // Offline mode is chosen by a stored preference, not by checking the connection. It is
        // compared with SysCode.NETWORKSTATE_OFF.
        String networkstate = SharedPreferencesManager.getString("score_networkstate");
        if(StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)){
            // Only statuses "1" and "2" can be served offline. Any other status sends null to the
            // view.
            if(stauts.equals("1") || stauts.equals("2")){
                ScoreListEntity ScoreListEntity1 =new ScoreListEntity();
                String mUserId = SharedPreferencesManager.getString("user_id");
                List<ScoreItemEntity> localPatrollist = getLocalPatrolList(mUserId);
                // A failed local query returns null and is treated as having no local rows.
                if (null == localPatrollist) {
                    localPatrollist = new ArrayList<>();
                }
                List<ScoreItemEntity> savePatrols = new ArrayList<>();
                // Uses the same split as the online merge: an empty acceptance status goes to "1",
                // and a set one goes to "2".
                for (ScoreItemEntity entity: localPatrollist) {
                    if(StringUtils.isEmpty(entity.getAcceptanceStatus()) && stauts.equals("1")) {
                        savePatrols.add(entity);
                    }
                    if(!StringUtils.isEmpty(entity.getAcceptanceStatus()) && stauts.equals("2")) {
                        savePatrols.add(entity);
                    }
                }
                // When nothing matches, a fresh ScoreListEntity with no results or paging fields
                // set is still passed to the view, not null.
                if(null!=savePatrols && savePatrols.size()>0) {
                    ScoreListEntity1.setResults(savePatrols);
                    ScoreListEntity1.setPageNo(1);
                    // The page size equals the count and there is a single page. The pageNo
                    // argument is ignored in offline mode.
                    ScoreListEntity1.setPageSize(savePatrols.size());
                    ScoreListEntity1.setTotalPage(1);
                    ScoreListEntity1.setTotalRecord(savePatrols.size());
                }
                mView.setScoreList(ScoreListEntity1);
            }
            else{
                mView.setScoreList(null);
            }
        }else{
            // Online path: the result arrives later in onHttpFinish, in the list page branch.
            mPatrolInteractorImpl.getScoreList(pageNo,stauts,this);
        }
    }
    /*
  * 判断新的线上数据在不在本地存在
  * */
    public boolean isExistLocatList(ScoreItemEntity onlineEntity,List<ScoreItemEntity> localList) {
        // Linear scan that stops at the first local item whose id equals the online item's id. It
        // calls equals on each local id, so every local item needs a non-null id.
        boolean isExistLocatList =false;
        //新的线上数据在不在本地存在
        if(localList.size()>0){
            for (ScoreItemEntity entity: localList) {
                if(entity.getId().equals(onlineEntity.getId())){
                    isExistLocatList=true;
                    break;
                }
            }
        }
        return isExistLocatList;
    }

    /**
     * Returns an empty list when the user has no saved rows and null when the query throws.
     * Callers check for both.
     */
    public List<ScoreItemEntity> getLocalPatrolList(String userId) {
        List<ScoreItemEntity> list ;
        try {
            List<SafetyScoreLocalInfo> infos = SimpleDao.Factory
                    .create(SafetyScoreLocalInfo.class).getDao()
                    .queryBuilder()
                    .orderBy("isUpdate", false)
                    .where()
                    .eq("userId", userId)
                    .query();
            list = new ArrayList<>();
                if (null != infos && infos.size() > 0) {
                    for (SafetyScoreLocalInfo checkLocalInfo : infos) {
                        // Each row stores the score item as JSON in scoreInfo, which is turned
                        // back into a ScoreItemEntity in row order.
                        ScoreItemEntity  mCheckInfoEntity = JsonUtils.json2bean(checkLocalInfo.getScoreInfo(),ScoreItemEntity.class);
                        list.add(mCheckInfoEntity);
                    }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 删除评分项
     */
    @Override
    public void delScoreItem(String id){
        // On success, the delete branch of onHttpFinish also removes the local copy for the
        // current user.
        mPatrolInteractorImpl.delScoreItem(id,this);
    }


    /*分项巡检*/
    @Override
    public void getRecordList(String status,int pageNo ,String request) {
        // The reply is handled by the getAcceptanceInfoRecordPage branch, which reads the "status"
        // request tag to choose the result type.
        mPatrolInteractorImpl.getRecordList(status,pageNo,request,this);
    }
}
