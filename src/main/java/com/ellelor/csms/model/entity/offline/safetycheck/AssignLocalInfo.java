package com.ellelor.csms.model.entity.offline.safetycheck;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded order to assign (下发); projectId is the period id, time "yyyy-MM-dd HH:mm:ss",
 * assignType "0" check / "1" score, isUpdate "1" once edited offline (assignLoacalInfo: JSON of
 * AssignEntity). Its table name is fixed by RepairImpl's raw SQL.
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_OFFLINE_ASSGININFO)
public class AssignLocalInfo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String assignProblemId;

    @DatabaseField
    private String reformOrderCode;

    @DatabaseField
    private String projectId;

    @DatabaseField
    private String perfectStatus;

    @DatabaseField
    private String time;

    @DatabaseField
    private String assignType;

    @DatabaseField
    private String isUpdate;

    @DatabaseField
    private String assignLoacalInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAssignProblemId() {
        return assignProblemId;
    }

    public void setAssignProblemId(String assignProblemId) {
        this.assignProblemId = assignProblemId;
    }

    public void setReformOrderCode(String reformOrderCode) {
        this.reformOrderCode = reformOrderCode;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPerfectStatus() {
        return perfectStatus;
    }

    public void setPerfectStatus(String perfectStatus) {
        this.perfectStatus = perfectStatus;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getAssignLoacalInfo() {
        return assignLoacalInfo;
    }

    public void setAssignLoacalInfo(String assignLoacalInfo) {
        this.assignLoacalInfo = assignLoacalInfo;
    }
}
