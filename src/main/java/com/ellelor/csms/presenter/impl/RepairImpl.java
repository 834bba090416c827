/*
 * Supplies the repair and assignment lists either from the server or from locally stored offline
 * copies. getRepairs always asks the server for reform lists, and for other lists asks it only
 * when the network state preference is absent or "repair_networkstate_on". Otherwise it runs
 * hand-built SQL on the offline tables and builds a single page holding every match. Server
 * answers come back through onHttpFinish, which reads the tab status back out of the request's
 * JSON param: "1" means assignments, any other value means repairs. Before delivery, each server
 * entry picks up offline markers from the locally stored copy with the same id. Stored rows hold
 * entity JSON that is decoded with Gson, and repair rows are then filtered by reform status for
 * the requested tab.
 */
package com.ellelor.csms.presenter.impl;

import com.google.gson.Gson;
import com.j256.ormlite.dao.RawRowMapper;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IRepairContract;
import com.ellelor.csms.model.entity.offline.safetycheck.AssignLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairLocalInfo;
import com.ellelor.csms.model.entity.repair.AssignEntity;
import com.ellelor.csms.model.entity.repair.AssignInfoEntity;
import com.ellelor.csms.model.entity.repair.FilterRequestEntity;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.repair.RepairInfoEntity;
import com.ellelor.csms.model.impl.RepairInterator;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepairImpl implements IRepairContract.RepairPresenter, HttpCallback {
    private IRepairContract.RepairView mView;
    /**
     * Performs the list requests and reports back through onHttpFinish.
     */
    RepairInterator repairInterator = new RepairInterator();

    @Override
    public void onViewAttached(IRepairContract.RepairView view) {
        this.mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse response, Map<String, String> params, String requestUrl) {
        if (requestUrl.contains("client/safetyReformOrderInfo/getNeedOperatPage")) {
            // Rebuilt from the "json" request param. If that param is missing it stays empty, and
            // the repair branch is taken.
            String status = "";
            for (String key : params.keySet()) {
                if (StringUtils.equals(key, "json")) {
                    String json = params.get(key);
                    Gson gson = new Gson();
                    FilterRequestEntity filterRequestEntity = gson.fromJson(json, FilterRequestEntity.class);
                    status = filterRequestEntity.getStatus();
                    break;
                }
            }
            if (StringUtils.equals(response.getStatus() + "", "0")) {
                if (response.getResult() != null) {
                    // Status "1" means the result is an AssignInfoEntity; for any other status the
                    // same result is cast to RepairInfoEntity.
                    if (StringUtils.equals(status, "1")) {
                        AssignInfoEntity assignInfo = (AssignInfoEntity) response.getResult();
                        initLineAssignInfos(assignInfo);
                        mView.setAssignInfo(assignInfo);
                        return;
                    }
                    RepairInfoEntity repairInfo = (RepairInfoEntity) response.getResult();
                    initLineRepairInfos(status, repairInfo);
                    mView.setRepairInfo(repairInfo);
                }
            } else {
                // A network error only calls setInterentError. Any other failure delivers a null
                // list whose type follows the status.
                if (response.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                    mView.setInterentError();
                    return;
                }
                if (StringUtils.equals(status, "1")) {
                    mView.setAssignInfo(null);
                } else {
                    mView.setRepairInfo(null);
                }
            }
        } else if (requestUrl.contains("client/safetyProblemReformInfo/getProblemReformInfoRecordPage")) {
            if (StringUtils.equals(response.getStatus() + "", "0")) {
                if (response.getResult() != null) {
                    RepairInfoEntity repairInfo = (RepairInfoEntity) response.getResult();
                    mView.setRepairInfo(repairInfo);
                }
            } else {
                if (response.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                    mView.setInterentError();
                    return;
                }
                mView.setRepairInfo(null);
            }
        }
    }

    /**
     * Copies offlineType from this user's stored repair copies onto matching server entries,
     * changing them in place. Stored copies are decoded and status-filtered by initRepairInfos.
     * Each server entry takes the offline type of any copy with the same id and a non-null type;
     * if several copies match, the last one wins. It returns early when there are no stored rows,
     * no info or no results.
     */
    private void initLineRepairInfos(String status, RepairInfoEntity repairInfo) {
        String userId = SharedPreferencesManager.getString("user_id");
        RepairLocalInfo info = new RepairLocalInfo();
        info.setUserId(userId);
        List<RepairLocalInfo> repairInfos = null;
        try {
            repairInfos = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForMatching(info);
            if (repairInfos.size() == 0 || repairInfo == null) {
                return;
            }
            List<RepairEntity> results = repairInfo.getResults();
            if (results == null || results.size() == 0){
                return;
            }
            List<RepairEntity> list = initRepairInfos(status, repairInfos);

            for (int i = 0; i < results.size(); i++) {
                RepairEntity resultInfo = results.get(i);
                for (int j = 0; j < list.size(); j++) {
                    RepairEntity listInfo = list.get(j);
                    String offlineType = list.get(j).getOfflineType();
                    if (StringUtils.equals(resultInfo.getId(),listInfo.getId()) && offlineType != null){
                        resultInfo.setOfflineType(offlineType);
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same for assignments using updateType, with no status filter. A stored value
     * replaces the server value unless it is "0": a stored "2" overrides the server value, while a
     * stored "0" leaves the server value unchanged.
     */
    private void initLineAssignInfos(AssignInfoEntity assignInfo) {
        String userId = SharedPreferencesManager.getString("user_id");
        AssignLocalInfo info = new AssignLocalInfo();
        info.setUserId(userId);
        List<AssignLocalInfo> assignInfos = null;
        try {
            assignInfos = SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryForMatching(info);
            if (assignInfos.size() == 0 || assignInfo == null){
                return;
            }
            List<AssignEntity> results = assignInfo.getResults();
            if (results == null || results.size() == 0){
                return;
            }
            List<AssignEntity> list = initAssignInfos(assignInfos);

            for (int i = 0; i < results.size(); i++) {
                AssignEntity resultInfo = results.get(i);
                for (int j = 0; j < list.size(); j++) {
                    AssignEntity listInfo = list.get(j);
                    String updateType = list.get(j).getUpdateType();
                    if (StringUtils.equals(resultInfo.getId(),listInfo.getId()) && !StringUtils.equals(updateType, "0")){
                        resultInfo.setUpdateType(updateType);
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getRepairs(String status, int pageno, String filterParams, boolean isreform) {
        // Reform lists always go to the server. Otherwise any preference value other than absent
        // or "repair_networkstate_on" switches to the local tables, with filterParams decoded as a
        // FilterRequestEntity.
        if (isreform) {
            repairInterator.getRepairs(status, pageno, filterParams, isreform, this);
        } else {
            String networkstate = SharedPreferencesManager.getString("repair_networkstate");
            if (networkstate == null || StringUtils.equals(networkstate, "repair_networkstate_on")) {
                repairInterator.getRepairs(status, pageno, filterParams, isreform, this);
                return;
            } else {
                String userId = SharedPreferencesManager.getString("user_id");
                Gson gson = new Gson();
                FilterRequestEntity entity = gson.fromJson(filterParams, FilterRequestEntity.class);
                if (StringUtils.equals(status, "1")) {
                    getAssignList(userId, pageno, entity);
                } else {
                    getRepairList(status, userId, pageno, entity);
                }
            }
        }
    }

    /**
     * Builds a repair page from the local table. The row mapper keeps only the repairLoacalInfo
     * column, and rows are decoded and then filtered by status. Every matching row is returned at
     * once; pageno is only echoed back to the view.
     */
    private void getRepairList(String status, String userid, final int pageno, FilterRequestEntity entity) {
        try {
            String sql = getSql("repair", userid, entity);
            RawRowMapper<RepairLocalInfo> rawRowMapper = new RawRowMapper<RepairLocalInfo>() {
                @Override
                public RepairLocalInfo mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    RepairLocalInfo info = new RepairLocalInfo();

                    for (int i = 0; i < columnNames.length; i++) {
                        if (StringUtils.equals(columnNames[i], "repairLoacalInfo")) {
                            info.setRepairLoacalInfo(resultColumns[i]);
                        }
                    }
                    return info;
                }
            };
            List<RepairLocalInfo> results = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryRaw(sql, rawRowMapper).getResults();

            RepairInfoEntity repairInfo;
            List<RepairEntity> list = initRepairInfos(status, results);
            repairInfo = new RepairInfoEntity();
            repairInfo.setResults(list);
            repairInfo.setTotalRecord(list != null ? list.size() : 0);
            int totalPage;
            // Counts pages of 10, rounded up: 25 rows gives 25/10 = 2 with remainder 5, so 3
            // pages; 20 rows gives 2 pages; 0 rows gives 0 pages.
            if (list.size() % 10 == 0) {
                totalPage = list.size() / 10;
            } else {
                totalPage = list.size() / 10 + 1;
            }
            repairInfo.setTotalPage(totalPage);
            repairInfo.setPageNo(pageno);
            mView.setRepairInfo(repairInfo);
        } catch (Exception e) {
            e.printStackTrace();
            mView.setRepairInfo(null);
        }
    }

    /**
     * Builds an assignment page the same way as the repair page, from the assignLoacalInfo column
     * and with no status filter.
     */
    private void getAssignList(String userid, final int pageno, FilterRequestEntity entity) {
        try {
            String sql = getSql("assign", userid, entity);
            RawRowMapper<AssignLocalInfo> rawRowMapper = new RawRowMapper<AssignLocalInfo>() {
                @Override
                public AssignLocalInfo mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    AssignLocalInfo info = new AssignLocalInfo();

                    for (int i = 0; i < columnNames.length; i++) {
                        if (StringUtils.equals(columnNames[i], "assignLoacalInfo")) {
                            info.setAssignLoacalInfo(resultColumns[i]);
                        }
                    }
                    return info;
                }
            };
            List<AssignLocalInfo> results = SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryRaw(sql, rawRowMapper).getResults();

            AssignInfoEntity assignInfo;
            List<AssignEntity> list = initAssignInfos(results);
            assignInfo = new AssignInfoEntity();
            assignInfo.setResults(list);
            assignInfo.setTotalRecord(list != null ? list.size() : 0);
            int totalPage;
            if (list.size() % 10 == 0) {
                totalPage = list.size() / 10;
            } else {
                totalPage = list.size() / 10 + 1;
            }
            assignInfo.setTotalPage(totalPage);
            assignInfo.setPageNo(pageno);
            mView.setAssignInfo(assignInfo);
        } catch (Exception e) {
            e.printStackTrace();
            mView.setAssignInfo(null);
        }
    }

    // Doubles single quotes so a value cannot terminate its SQL string literal
    private String escapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Assembles a SELECT on tb_offline_assgininfo when the type is "assign", and on
     * tb_offline_repairinfo for any other type. The query always filters on userId and on a type
     * column set from acceptanceCategory. It adds a projectId IN list, a code LIKE and a time
     * range only for filters that are given. Every value passes through escapeSqlValue.
     */
    private String getSql(String type, String userid, FilterRequestEntity entity){
        String s;
        String tablename;
        String subSql;
        if (StringUtils.equals(type, "assign")){
            tablename = "tb_offline_assgininfo";
            // acceptanceCategory "1" selects type '0', and any other value selects '1'. A null
            // category throws here, and the caller then reports a null list.
            if (entity.getAcceptanceCategory().equals("1")) {
                subSql = " and assignType = '0'";
            }else {
                subSql = " and assignType = '1'";
            }
        }else {
            tablename = "tb_offline_repairinfo";
            if (entity.getAcceptanceCategory().equals("1")) {
                subSql = " and repairType = '0'";
            }else {
                subSql = " and repairType = '1'";
            }
        }
        s = "select * from "+tablename+" where userId = '" + escapeSqlValue(userid) + "'" + subSql;

        /**对所有项目id 切割处理**/
        StringBuffer stringBuffer = new StringBuffer(s);
        if (entity.getProjectIds() != null && entity.getProjectIds().length != 0) {
            String[] projectIds = entity.getProjectIds();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < projectIds.length; i++) {
                // The closing parenthesis is added after the last id, which completes the "in ("
                // opened below; ids a and b give " and projectId in ('a','b')".
                buffer.append("'" + escapeSqlValue(projectIds[i]) + "'");
                if (i != projectIds.length - 1) {
                    buffer.append(",");
                } else {
                    buffer.append(")");
                }
            }
            stringBuffer.append(" and projectId in (" + buffer);
        }

        if (!StringUtils.isEmpty(entity.getReformOrderCode())) {
            String problemCode;
            if (StringUtils.equals(type, "assign")){
                problemCode = "reformOrderCode";
            }else {
                problemCode = "problemCode";
            }
            // Substring match on the code, against reformOrderCode for assignments or problemCode
            // for repairs.
            stringBuffer.append(" and "+problemCode+" like '%" + escapeSqlValue(entity.getReformOrderCode()) + "%'");
        }
        if (!StringUtils.isEmpty(entity.getStartTime())) {
            // The start date gets " 00:00:00" appended and the end date gets " 23:59:59", so both
            // whole days fall inside the text comparison on time.
            String startTime = entity.getStartTime() + " 00:00:00";
            stringBuffer.append(" and time >= '" + escapeSqlValue(startTime) + "'");
        }
        if (!StringUtils.isEmpty(entity.getEndTime())) {
            String endTime = entity.getEndTime() + " 23:59:59";
            stringBuffer.append(" and time <= '" + escapeSqlValue(endTime) + "'");
        }

        return stringBuffer.toString();
    }

    /**
     * Decodes each row's JSON into an AssignEntity, keeping the row order and applying no
     * filtering.
     */
    private List<AssignEntity> initAssignInfos(List<AssignLocalInfo> assignInfos){
        List<AssignEntity> allList = new ArrayList<>();
        for (int i = 0; i < assignInfos.size(); i++) {
            String assignInfo = assignInfos.get(i).getAssignLoacalInfo();
            Gson gson = new Gson();
            AssignEntity assignEntity = gson.fromJson(assignInfo, AssignEntity.class);
            allList.add(assignEntity);
        }
        return allList;
    }

    /**
     * Decodes every row, then keeps only the reform statuses for the tab: "2" keeps 37 or 38, "3"
     * keeps 39, and "4" keeps 40, 41 or 42. Any other status, including "1" or null, returns an
     * empty list.
     */
    private List<RepairEntity> initRepairInfos(String status, List<RepairLocalInfo> repairInfos) {
        List<RepairEntity> allList = new ArrayList<>();
        List<RepairEntity> list = new ArrayList<>();
        int i;
        for (i = 0; i < repairInfos.size(); i++) {
            String repairInfo = repairInfos.get(i).getRepairLoacalInfo();
            Gson gson = new Gson();
            RepairEntity repairEntity = gson.fromJson(repairInfo, RepairEntity.class);
            allList.add(repairEntity);
        }
        if (StringUtils.equals(status, "2")) {
            for (i = 0; i < allList.size(); i++) {
                String reformStatus = allList.get(i).getReformStatus();
                if (StringUtils.equals(reformStatus, "37") || StringUtils.equals(reformStatus, "38")) {
                    list.add(allList.get(i));
                }
            }
        } else if (StringUtils.equals(status, "3")) {
            for (i = 0; i < allList.size(); i++) {
                if (StringUtils.equals(allList.get(i).getReformStatus(), "39")) {
                    list.add(allList.get(i));
                }
            }
        } else if (StringUtils.equals(status, "4")) {
            for (i = 0; i < allList.size(); i++) {
                String reformStatus = allList.get(i).getReformStatus();
                if (StringUtils.equals(reformStatus, "40") || StringUtils.equals(reformStatus, "41") || StringUtils.equals(reformStatus, "42")) {
                    list.add(allList.get(i));
                }
            }
        }
        return list;
    }

    @Override
    public void getProjects() {

    }

    @Override
    public void getSearchNums() {

    }
}
