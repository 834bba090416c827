/*
 * Presenter for the pending-patrol list, which blends server pages with checks stored in the local
 * ORMLite table SafetyCheckLocalInfo. getWaitPatrolList reads the saved network state. When
 * offline, it builds a one-page list from local rows and hands it straight to the view; when
 * online, it asks PatrolInteractorImpl for a page and the reply arrives in onHttpFinish. There,
 * page 1 is merged with every local row of the current user, filtered, and its total adjusted,
 * while later pages only drop items already held locally. delWaitPatrolItem removes the local row
 * first, then requests the server delete, whose status comes back through setDelCode.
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WaitPatrolPresenterImpl implements IPatrolContract.WaitPatrolPresenter, HttpCallback {

    /**
     * Set by onViewAttached and never cleared; every path below uses it without a null check.
     */
    private IPatrolContract.WaitPatrolView mView = null;
    private PatrolInteractorImpl mPatrolInteractorImpl = null;

    public WaitPatrolPresenterImpl() {
        mPatrolInteractorImpl = new PatrolInteractorImpl();
    }

    @Override
    public void onViewAttached(IPatrolContract.WaitPatrolView view) {
        this.mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> postParams, String url) {
        // Both branches compare the whole URL string, so replies from any other endpoint are
        // ignored.
        if (url.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptancePageByStatus")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                PatrolListEntity bean = (PatrolListEntity) serverResponse.getResult();
                // When the result page is empty or null, the entity reaches the view unchanged and
                // no local merge or filtering happens.
                if (bean.getResults() != null && bean.getResults().size() > 0) {
                    List<PatrolItemEntity> onlinePatrolList = bean.getResults();//从网络获取的数据集合
                    // This id must match the userId column of the local rows, because
                    // getLocalPatrolList filters on it.
                    String mUserId = SharedPreferencesManager.getString("user_id");
                    List<PatrolItemEntity> localPatrolList = getLocalPatrolList(mUserId);//查询出本地所有的数据
                    if (localPatrolList == null) {
                        localPatrolList = new ArrayList<>();
                    }
                    List<PatrolItemEntity> waitPatrols = new ArrayList<>();//最后展示的数据集合
                    // Only page 1 merges, so local rows are added to the display once rather than
                    // on every page.
                    if (bean.getPageNo() == 1) {//如果是第一页往本地数据添加数据
                        for (PatrolItemEntity onlineEntity : onlinePatrolList) {//判断从网络获取的数据在本地是否存在
                            if (!isExistLocatList(onlineEntity, localPatrolList)) {
                                // localPatrolList is a new list built from the query, so adding to
                                // it changes nothing stored.
                                localPatrolList.add(onlineEntity);
                            }
                        }
                        for (PatrolItemEntity entity : localPatrolList) {
                            // Example: with totalRecord 20 and one local row whose old status is
                            // "33" but whose current status differs, the total becomes 19. A row
                            // whose old status is empty or not "33" leaves the count alone.
                            if (!StringUtils.isEmpty(entity.getOldCheckStatusId()) && entity.getOldCheckStatusId().equals("33") && !entity.getOldCheckStatusId().equals(entity.getAcceptanceStatusId())) {//如果之前的本地状态和现在的状态不相同，而且之前的本地状态是待巡查，才会从总数中减1
                                bean.setTotalRecord(bean.getTotalRecord() - 1);
                            }
                            // Items whose isUpdate is "1" are held back even while still at "33".
                            // Online items merged above keep whatever isUpdate the response gave
                            // them.
                            if (entity.getAcceptanceStatusId().equals("33") && !"1".equals(entity.getIsUpdate())) {//将待巡查的数据加入进去展示
                                waitPatrols.add(entity);
                            }
                        }
                    } else {
                        // Example: if page 2 brings ids A and B and a local row has id B, only A
                        // is shown. The total is not adjusted on these pages.
                        for (PatrolItemEntity onlineEntity : onlinePatrolList) {//判断从网络获取的数据在本地是否存在，若不存在展示
                            if (!isExistLocatList(onlineEntity, localPatrolList)) {
                                waitPatrols.add(onlineEntity);
                            }
                        }
                    }

                    // The page's results are replaced by the filtered list, while pageNo and the
                    // other paging fields keep the server's values.
                    bean.setResults(waitPatrols);

                }
                mView.setWaitPatrolList(bean);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setInternetErr();
            } else {
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (url.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/delete")) {
            // The delete reply is passed on whatever its status, converted to a string such as
            // "0".
            mView.setDelCode(serverResponse.getStatus() + "");
        }
    }

    @Override
    public void getWaitPatrolList(int pageNo) {
        // Both values come from SharedPreferences, so the offline choice follows whatever state
        // was last stored, not a live network check.
        String networkstate = SharedPreferencesManager.getString("check_networkstate");
        String mUserId = SharedPreferencesManager.getString("user_id");
        if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {//无网络查询待巡查数据
            PatrolListEntity patrolListEntity = new PatrolListEntity();
            try {
                // Offline rows are limited to checkStatusId "33" and this user, newest id first,
                // since orderBy with false sorts descending.
                List<SafetyCheckLocalInfo> infos = SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().queryBuilder()
                        .orderBy("id", false)
                        .where()
                        .eq("checkStatusId", "33")
                        .and()
                        .eq("userId", mUserId)
                        .query();

                patrolListEntity.setPageNo(1);
                // The whole local result forms a single page: pageSize and totalRecord both equal
                // the row count. For example, 7 rows give page 1 of 1 with 7 records.
                patrolListEntity.setPageSize(infos.size());
                patrolListEntity.setTotalPage(1);
                patrolListEntity.setTotalRecord(infos.size());
                List<PatrolItemEntity> patrolItemEntities = new ArrayList<>();

                if (infos != null && infos.size() > 0) {
                    for (SafetyCheckLocalInfo checkLocalInfo : infos) {
                        // Each row keeps its detail as JSON in checkInfo, and the item is rebuilt
                        // from the parsed PatrolDetailInfo plus the row's old status. Unlike
                        // getLocalPatrolList, isUpdate is not copied here.
                        PatrolDetailInfo patrolDetailInfo = JsonUtils.json2bean(checkLocalInfo.getCheckInfo(), PatrolDetailInfo.class);
                        PatrolItemEntity patrolItemEntity = new PatrolItemEntity();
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
                        patrolItemEntity.setAcceptanceTypeColor(patrolDetailInfo.getAcceptanceTypeColor());
                        patrolItemEntity.setOldCheckStatusId(checkLocalInfo.getOldCheckStatusId());
                        patrolItemEntities.add(patrolItemEntity);
                    }
                }
                patrolListEntity.setResults(patrolItemEntities);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mView.setWaitPatrolList(patrolListEntity);
        } else {//有网络查询待巡查数据
            mPatrolInteractorImpl.getWaitPatrolList(pageNo, this);
        }
    }

    @Override
    public void delWaitPatrolItem(String id) {
        try {
            // The local row is deleted by checkId before the server call, so it is removed locally
            // whatever the server answers. An SQLException is logged and the server delete still
            // runs.
            DeleteBuilder<SafetyCheckLocalInfo,Object> deleteBuilder=SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().deleteBuilder();
            deleteBuilder.where().eq("checkId",id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mPatrolInteractorImpl.delWaitPatrolItem(id, this);
    }

    /**
     * 判断网络获取的数据是否在本地存在
     */
    public boolean isExistLocatList(PatrolItemEntity onlineEntity, List<PatrolItemEntity> localList) {
        // Linear scan by id equality that stops at the first match. The page-1 merge calls it once
        // per online item, so its cost grows with the online count times the local count.
        boolean isExistLocatList = false;
        for (PatrolItemEntity entity : localList) {
            if (entity.getId().equals(onlineEntity.getId())) {
                isExistLocatList = true;
                break;
            }
        }
        return isExistLocatList;
    }

    /**
     * 查询本地的待巡查数据集合
     */
    public List<PatrolItemEntity> getLocalPatrolList(String userId) {
        // Returns null only when the query throws an SQLException, and an empty list when the user
        // has no rows; onHttpFinish treats null as empty.
        List<PatrolItemEntity> list = null;
        try {
            // Reads all of the user's rows regardless of status, sorted by isUpdate descending;
            // the merge and filter in onHttpFinish then decide what is shown.
            List<SafetyCheckLocalInfo> infos = SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().queryBuilder()
                    .orderBy("isUpdate", false)
                    .where()
                    .eq("userId", userId)
                    .query();
            list = new ArrayList<>();
            if (infos != null && infos.size() > 0) {
                for (SafetyCheckLocalInfo checkLocalInfo : infos) {
                    PatrolDetailInfo patrolDetailInfo = JsonUtils.json2bean(checkLocalInfo.getCheckInfo(), PatrolDetailInfo.class);
                    PatrolItemEntity patrolItemEntity = new PatrolItemEntity();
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
                    // isUpdate and oldCheckStatusId come from the row rather than from the JSON,
                    // and the filter in onHttpFinish reads both from these items.
                    patrolItemEntity.setIsUpdate(checkLocalInfo.getIsUpdate());
                    patrolItemEntity.setAcceptanceTypeColor(patrolDetailInfo.getAcceptanceTypeColor());
                    patrolItemEntity.setOldCheckStatusId(checkLocalInfo.getOldCheckStatusId());
                    list.add(patrolItemEntity);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
