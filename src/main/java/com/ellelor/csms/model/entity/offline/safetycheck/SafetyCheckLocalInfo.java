/*
 * Maps one OrmLite row for a downloaded check record, keyed by record, checker, user and period
 * ids. It keeps two JSON copies and two status values side by side, so the downloaded state and
 * the offline-edited state live in the same row. Every column is a String, so flags and statuses
 * are compared as text. Nothing in this class keeps the paired fields in step; each is set on its
 * own by callers.
 */
package com.ellelor.csms.model.entity.offline.safetycheck;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded check (巡检) record; isUpdate "1" once it was edited offline. checkInfo is the record as
 * downloaded, checkSubmitInfo the one to upload (both JSON of PatrolDetailInfo).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_OFFLINE_CHECKINFO)
public class SafetyCheckLocalInfo {

    /**
     * Local key generated by the database; it is unrelated to checkId.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The caller sets this; it is not derived from id.
     */
    @DatabaseField
    private String checkId;

    @DatabaseField
    private String checkUserId;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String projectPeriodId;

    /**
     * A String and not a boolean: compare it with "1".equals(...), because it is null until set.
     */
    @DatabaseField
    private String isUpdate;

    /**
     * Holds the current status.
     */
    @DatabaseField
    private String checkStatusId;

    /**
     * Nothing here copies checkStatusId into this field, so callers must store the earlier status
     * themselves before they change checkStatusId.
     */
    @DatabaseField
    private String oldCheckStatusId;

    @DatabaseField
    private String checkInfo;

    /**
     * Setting this leaves checkInfo unchanged, so the downloaded copy survives offline edits.
     */
    @DatabaseField
    private String checkSubmitInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setCheckUserId(String checkUserId) {
        this.checkUserId = checkUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProjectPeriodId(String projectPeriodId) {
        this.projectPeriodId = projectPeriodId;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getCheckStatusId() {
        return checkStatusId;
    }

    public void setCheckStatusId(String checkStatusId) {
        this.checkStatusId = checkStatusId;
    }

    public String getOldCheckStatusId() {
        return oldCheckStatusId;
    }

    public void setOldCheckStatusId(String oldCheckStatusId) {
        this.oldCheckStatusId = oldCheckStatusId;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    public void setCheckInfo(String checkInfo) {
        this.checkInfo = checkInfo;
    }

    public String getCheckSubmitInfo() {
        return checkSubmitInfo;
    }

    public void setCheckSubmitInfo(String checkSubmitInfo) {
        this.checkSubmitInfo = checkSubmitInfo;
    }
}
