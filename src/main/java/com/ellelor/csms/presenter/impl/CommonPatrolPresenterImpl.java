/*
 * Runs a paged list of acceptance checks for the current user, mixing server pages with checks
 * saved on the device, and deletes items locally and on the server. getCommonPatrolList reads the
 * "check_networkstate" preference. Offline, only flag 2 yields data, built from local items whose
 * status id is 34 or 35; online, the interactor calls back onHttpFinish. For the page-by-status
 * reply, onHttpFinish reloads the local items for the stored "user_id". When the request's status
 * parameter is "2", it merges them with the server items by id. getLocalPatrolList and
 * isExistLocatList are the helpers both paths share.
 */
package com.ellelor.csms.presenter.impl;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IPatrolContract;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.model.entity.patrol.PatrolItemEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.impl.PatrolInteractorImpl;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonPatrolPresenterImpl implements IPatrolContract.CommonPatrolPresenter, HttpCallback {

    /**
     * Set only through onViewAttached, and used by every result path.
     */
    private IPatrolContract.CommonPatrolView mView = null;

    /**
     * Created in the constructor. It sends the list and delete requests, with this presenter as
     * the callback.
     */
    private PatrolInteractorImpl mPatrolInteractorImpl = null;

    public CommonPatrolPresenterImpl() {
        mPatrolInteractorImpl = new PatrolInteractorImpl();
    }


    @Override
    public void onViewAttached(IPatrolContract.CommonPatrolView view) {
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
        // The URL is matched exactly. The status parameter that was sent with the request decides
        // whether local items are merged in.
        if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptancePageByStatus")) {
            // Stays empty when the request carried no "status" key. In that case every status
            // check below fails, and the server results pass through unchanged.
            String status="";
            for(String key:requestParams.keySet()){
                if(StringUtils.equals(key, "status")){
                    status = requestParams.get(key);
                }
            }
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                String mUserId = SharedPreferencesManager.getString("user_id");
                // Holds the locally stored checks for the stored user id. It is null after a
                // database failure, which the checks below treat the same as an empty list.
                List<PatrolItemEntity> stayDong = getLocalPatrolList(mUserId);
                PatrolListEntity resultBean = (PatrolListEntity) serverResponse.getResult();

                // Taken when the server returned at least one item on this page.
                if (resultBean.getResults() != null && resultBean.getResults().size() > 0) {
                    List<PatrolItemEntity> patrolList = resultBean.getResults();
                    List<PatrolItemEntity> patrols=new ArrayList<>();
                    if (stayDong != null && stayDong.size() > 0) {
                        if(status.equals("2")){
                            // Local items go into page 1 only. Later pages keep just the server
                            // items whose id is not already stored locally, so no local item shows
                            // up twice across pages.
                            if(resultBean.getPageNo()==1){
                                // merge the online items into the local list, then keep statuses 34 and 35
                                for (PatrolItemEntity entity : patrolList) {
                                    // Matches by id through isExistLocatList.
                                    boolean bIsExist = isExistLocatList(entity, stayDong);
                                    if (!bIsExist&&!stayDong.contains(entity)) {
                                            stayDong.add(entity);
                                    }
                                }
                                // After the merge, only items with status id 34 or 35 are kept, so
                                // server items on page 1 with any other status id are dropped.
                                for(PatrolItemEntity entity:stayDong){
                                    if(entity.getAcceptanceStatusId().equals("34")||entity.getAcceptanceStatusId().equals("35")){
                                        patrols.add(entity);
                                        // Each kept item whose stored old check status id is "33"
                                        // adds one to the server's total. For example, a total of
                                        // 10 with two such items becomes 12.
                                        if(!StringUtils.isEmpty(entity.getOldCheckStatusId())){
                                            if(entity.getOldCheckStatusId().equals("33")){
                                                resultBean.setTotalRecord(resultBean.getTotalRecord() + 1);
                                            }
                                        }

                                    }

                                }
                                resultBean.setResults(patrols);
                            }else{
                                // On pages after the first, server items already held locally are
                                // skipped, because page 1 showed them.
                                for (PatrolItemEntity entity : patrolList) {
                                    boolean bIsExist = isExistLocatList(entity, stayDong);
                                    if (!bIsExist&&!stayDong.contains(entity)) {
                                        patrols.add(entity);
                                    }
                                }
                                resultBean.setResults(patrols);
                            }
                        }else{
                            // For any status other than "2", the server page is used as it is,
                            // even when local items exist.
                            resultBean.setResults(patrolList);
                        }

                    } else {
                        resultBean.setResults(patrolList);
                    }
                }else{
                    // The server page is empty. For status "2", a single page is made from the
                    // local items with status id 34 or 35. For example, three such items give
                    // totalPage 1 and totalRecord 3. Otherwise the server's empty result is passed
                    // on.
                    if(stayDong!=null&&stayDong.size()>0){
                        if(status.equals("2")){
                            List<PatrolItemEntity> patrols=new ArrayList<>();
                            for(PatrolItemEntity entity:stayDong){
                                if(entity.getAcceptanceStatusId().equals("34")||entity.getAcceptanceStatusId().equals("35")){
                                    patrols.add(entity);
                                }
                            }
                            resultBean.setTotalPage(1);
                            resultBean.setTotalRecord(patrols.size());
                            resultBean.setResults(patrols);
                        }

                    }
                }
                // The view receives the result bean even when it holds no items.
                mView.setCommonPatrolList(resultBean);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setInternetErr();
            } else {
                AppContext.showToast(serverResponse.getMessage());
            }
        }else if(requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/delete")){
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                AppContext.showToast(serverResponse.getMessage());
                mView.reLoadListView();
            } else {
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    @Override
    public void getCommonPatrolList(int pageNo, int flag) {
        String networkflag= SharedPreferencesManager.getString("check_networkstate");
        if(StringUtils.equals(networkflag, SysCode.NETWORKSTATE_OFF)){
            //离线状态
            if(flag!=2){
                mView.setCommonPatrolList(null);
            }else{
                // Offline flag 2 ignores pageNo and always reports page 1, built only from local
                // checks.
                PatrolListEntity resultBean = new PatrolListEntity();
                String mUserId=SharedPreferencesManager.getString("user_id");
                List<PatrolItemEntity> list = getLocalPatrolList(mUserId);
                if (list == null) {
                    list = new ArrayList<>();
                }
                List<PatrolItemEntity> patrols=new ArrayList<>();
                for(PatrolItemEntity entity:list){
                    if(entity.getAcceptanceStatusId().equals("34")||entity.getAcceptanceStatusId().equals("35")){
                        patrols.add(entity);
                    }
                }
                    // When no local item has status id 34 or 35, the view gets a PatrolListEntity
                    // with none of these fields set.
                    if (patrols != null &&patrols.size()>0) {
                        resultBean.setResults(patrols);
                        resultBean.setPageNo(1);
                        // The page size is the unfiltered local count, while the total record
                        // count is the filtered one. For example, 5 local items with 3 qualifying
                        // give pageSize 5 and totalRecord 3.
                        resultBean.setPageSize(list.size());
                        resultBean.setTotalPage(1);
                        resultBean.setTotalRecord(patrols.size());
                    }
                mView.setCommonPatrolList(resultBean);
            }
        }else{
            mPatrolInteractorImpl.getCommonPatrolList(pageNo, flag, this);
        }
    }



    @Override
    public void delCommonPatrolItem(String id) {
        // The local row is deleted first. A database failure is only logged, and the server delete
        // is still sent.
        try {
            DeleteBuilder<SafetyCheckLocalInfo, Object> deleteBuilder = SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().deleteBuilder();
            deleteBuilder.where().eq("checkId", id);
            deleteBuilder.delete();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        // The server's reply comes back to onHttpFinish, which reloads the view on success.
        mPatrolInteractorImpl.delWaitPatrolItem(id, this);
    }
    /**
     * Does a linear scan comparing ids with equals and returns true at the first match. It returns
     * false for an empty list.
     */
    public boolean isExistLocatList(PatrolItemEntity entity, List<PatrolItemEntity> locatListList) {
        boolean bExist = false;
        if (locatListList.size() > 0) {
            for (PatrolItemEntity localInfo : locatListList) {
                if (localInfo.getId().equals(entity.getId())) {
                    return true;
                }
            }
        }

        return bExist;
    }

    /**
     * Reads every stored check for the user, with isUpdate in descending order, and maps each one
     * to a list item. It returns an empty list when there are none and null when the query throws.
     */
    public List<PatrolItemEntity> getLocalPatrolList(String mUserId) {
        List<PatrolItemEntity> patrolList = null;

        try {
            List<SafetyCheckLocalInfo> checkLocalInfoList=
                    SimpleDao.Factory.create(
                            SafetyCheckLocalInfo.class).getDao().queryBuilder().orderBy("isUpdate", false).where().eq("userId", mUserId).query();
            patrolList = new ArrayList<PatrolItemEntity>();
            if (checkLocalInfoList != null && checkLocalInfoList.size() > 0) {
                PatrolDetailInfo patrolDetailInfo;
                for (SafetyCheckLocalInfo checkLocalInfo : checkLocalInfoList) {
                    // Each row's checkInfo JSON supplies the item fields. isUpdate and
                    // oldCheckStatusId come from the row's own columns, not from the JSON.
                    patrolDetailInfo=JsonUtils.json2bean(checkLocalInfo.getCheckInfo(), PatrolDetailInfo.class);
                    PatrolItemEntity patrolItemEntity=new PatrolItemEntity();
                    patrolItemEntity.setId(patrolDetailInfo.getId());
                    patrolItemEntity.setAcceptanceFrom(patrolDetailInfo.getAcceptanceFrom());
                    patrolItemEntity.setAcceptanceStatusId(patrolDetailInfo.getAcceptanceStatusId());
                    patrolItemEntity.setAcceptanceTitle(patrolDetailInfo.getAcceptanceTitle());
                    patrolItemEntity.setCheckBeginTime(patrolDetailInfo.getCheckBeginTime());
                    patrolItemEntity.setRemark(patrolDetailInfo.getRemark());
                    patrolItemEntity.setCheckCreateUserId(patrolDetailInfo.getCheckCreateUserId());
                    patrolItemEntity.setTypeName(patrolDetailInfo.getAcceptanceTypeName());
                    patrolItemEntity.setTypeId(patrolDetailInfo.getAcceptanceTypeId());
                    patrolItemEntity.setProjectNameTree(patrolDetailInfo.getProjectNameTree());
                    patrolItemEntity.setIsSubmit(patrolDetailInfo.getIsSubmit());
                    patrolItemEntity.setIsUpdate(checkLocalInfo.getIsUpdate());
                    patrolItemEntity.setAcceptanceTypeColor(patrolDetailInfo.getAcceptanceTypeColor());
                    patrolItemEntity.setOldCheckStatusId(checkLocalInfo.getOldCheckStatusId());
                    patrolList.add(patrolItemEntity);
                }
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            // Null tells callers the read failed, as distinct from the empty list that means no
            // stored checks.
            patrolList = null;
        }
        return patrolList;
    }
}
