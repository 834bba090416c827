/*
 * Maps one OrmLite row for a downloaded score record, keyed by score, scorer, user and period ids.
 * The row keeps the downloaded JSON and the JSON to upload as two separate columns, and isUpdate
 * marks rows changed offline. Every column is a String, so flags and statuses compare as text.
 * Nothing in this class links the paired fields; callers set each one.
 */
package com.ellelor.csms.model.entity.offline.safetyscore;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded score (评分) record; isUpdate "1" once edited offline. scoreInfo is the record as
 * downloaded (JSON of TableEntity), scoreSubmitInfo the one to upload (JSON of ScoreRequestEntity).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_OFFLINE_SCOREINFO)
public class SafetyScoreLocalInfo {

    /**
     * Local key generated by the database; it is unrelated to scoreId.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String scoreId;

    @DatabaseField
    private String scoreUserId;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String projectPeriodId;

    /**
     * Compare with "1".equals(...), because the field is null until it is set.
     */
    @DatabaseField
    private String isUpdate;

    @DatabaseField
    private String scoreStatusId;

    /**
     * Parse this as TableEntity and scoreSubmitInfo as ScoreRequestEntity; the two columns hold
     * different JSON shapes.
     */
    @DatabaseField
    private String scoreInfo;

    /**
     * Setting this leaves scoreInfo unchanged.
     */
    @DatabaseField
    private String scoreSubmitInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    public void setScoreUserId(String scoreUserId) {
        this.scoreUserId = scoreUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectPeriodId() {
        return projectPeriodId;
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

    public String getScoreStatusId() {
        return scoreStatusId;
    }

    public void setScoreStatusId(String scoreStatusId) {
        this.scoreStatusId = scoreStatusId;
    }

    public String getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(String scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    public String getScoreSubmitInfo() {
        return scoreSubmitInfo;
    }

    public void setScoreSubmitInfo(String scoreSubmitInfo) {
        this.scoreSubmitInfo = scoreSubmitInfo;
    }
}
