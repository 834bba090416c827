package com.ellelor.csms.model.entity.offline.safetycheck;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded rectification problem (整改); projectId is the period id, repairType "0" check / "1"
 * score, offlineOperate "0" as downloaded / "1" edited offline (repairLoacalInfo: JSON of RepairEntity).
 * Its table name is fixed by RepairImpl's raw SQL.
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_oFFLINE_REPAIRINFO)
public class RepairLocalInfo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String reformProblemId;

    @DatabaseField
    private String problemCode;

    @DatabaseField
    private String projectId;

    @DatabaseField
    private String repairType;

    @DatabaseField
    private String reformStatus;

    @DatabaseField
    private String time;

    @DatabaseField
    private String offlineOperate;

    @DatabaseField
    private String repairLoacalInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReformProblemId(String reformProblemId) {
        this.reformProblemId = reformProblemId;
    }

    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }

    public void setReformStatus(String reformStatus) {
        this.reformStatus = reformStatus;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOfflineOperate() {
        return offlineOperate;
    }

    public void setOfflineOperate(String offlineOperate) {
        this.offlineOperate = offlineOperate;
    }

    public String getRepairLoacalInfo() {
        return repairLoacalInfo;
    }

    public void setRepairLoacalInfo(String repairLoacalInfo) {
        this.repairLoacalInfo = repairLoacalInfo;
    }
}
