/*
 * Carries one score record for display and offline storage. The type, title, time, remark,
 * creator, project and source fields are read-only here. The status, score result and grade, the
 * rectification fields and the isUpdate and isSubmit flags have setters, so a caller can record a
 * local score and its follow-up on the same object. The three person lists and userTableList have
 * getters only, so they can be changed only through the lists those getters return.
 */
package com.ellelor.csms.model.entity.score;

import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.List;

/**
 * A score record with its tables: type, title, time, persons, the overall result and grade and the
 * rectification order. Stored offline as JSON and read back as ScoreItemEntity, so common fields keep
 * the same names.
 */
public class TableEntity {

    private String id;
    private String projectId;
    private String projectNameTree;
    private String acceptanceTypeId;
    private String acceptanceTypeName;
    private String acceptanceTypeColor;
    private String acceptanceTitle;
    private String checkBeginTime;
    private String remark;
    private String checkCreateUserId;
    private String acceptanceFrom;
    /**
     * acceptanceStatus has a setter but no getter, while acceptanceStatusId has both; updating one
     * does not update the other, so callers that change the status must set both.
     */
    private String acceptanceStatus;
    private String acceptanceStatusId;
    /**
     * The score result and the grade are Strings, not numbers, so any arithmetic on them needs
     * parsing first, and a null here gives null from the getter.
     */
    private String acceptanceScoreResult;
    private String acceptanceScoreLevel;
    /**
     * The four reform fields follow the same setters as ReformOrder but are stored flat on the
     * record and not as a nested order.
     */
    private String reformLastTime;
    private String reformStandards;
    private String reformUserId;
    private String reformUserName;
    /**
     * isUpdate and isSubmit can only be written here; nothing in this class reads them back.
     */
    private String isUpdate;
    private String isSubmit;
    /**
     * None of the three person lists has a default value, so each is null when absent; the getters
     * return the held lists, so callers must check for null.
     */
    private List<PersonInfoEntity> checkUserList;
    private List<PersonInfoEntity> ecopyUserList;
    private List<PersonInfoEntity> scopyUserList;
    /**
     * Holds the record's score tables as TableLarItemEntity entries; like the person lists, it has
     * no setter and no default value.
     */
    private List<TableLarItemEntity> userTableList;

    public String getId() {
        return id;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectNameTree() {
        return projectNameTree;
    }

    public String getAcceptanceTypeId() {
        return acceptanceTypeId;
    }

    public String getAcceptanceTypeName() {
        return acceptanceTypeName;
    }

    public String getAcceptanceTypeColor() {
        return acceptanceTypeColor;
    }

    public String getAcceptanceTitle() {
        return acceptanceTitle;
    }

    public String getCheckBeginTime() {
        return checkBeginTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getCheckCreateUserId() {
        return checkCreateUserId;
    }

    public String getAcceptanceFrom() {
        return acceptanceFrom;
    }

    public void setAcceptanceStatus(String acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    public String getAcceptanceStatusId() {
        return acceptanceStatusId;
    }

    public void setAcceptanceStatusId(String acceptanceStatusId) {
        this.acceptanceStatusId = acceptanceStatusId;
    }

    public String getAcceptanceScoreResult() {
        return acceptanceScoreResult;
    }

    public void setAcceptanceScoreResult(String acceptanceScoreResult) {
        this.acceptanceScoreResult = acceptanceScoreResult;
    }

    public String getAcceptanceScoreLevel() {
        return acceptanceScoreLevel;
    }

    public void setAcceptanceScoreLevel(String acceptanceScoreLevel) {
        this.acceptanceScoreLevel = acceptanceScoreLevel;
    }

    public String getReformLastTime() {
        return reformLastTime;
    }

    public void setReformLastTime(String reformLastTime) {
        this.reformLastTime = reformLastTime;
    }

    public String getReformStandards() {
        return reformStandards;
    }

    public void setReformStandards(String reformStandards) {
        this.reformStandards = reformStandards;
    }

    public String getReformUserId() {
        return reformUserId;
    }

    public void setReformUserId(String reformUserId) {
        this.reformUserId = reformUserId;
    }

    public String getReformUserName() {
        return reformUserName;
    }

    public void setReformUserName(String reformUserName) {
        this.reformUserName = reformUserName;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public List<PersonInfoEntity> getCheckUserList() {
        return checkUserList;
    }

    public List<PersonInfoEntity> getEcopyUserList() {
        return ecopyUserList;
    }

    public List<PersonInfoEntity> getScopyUserList() {
        return scopyUserList;
    }

    public List<TableLarItemEntity> getUserTableList() {
        return userTableList;
    }
}
