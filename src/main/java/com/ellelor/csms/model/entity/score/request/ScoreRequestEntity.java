/*
 * Carries the score result of one record as a plain bean. Each field is set and read through its
 * own accessor with no checking. The per-item score tables hang off userTableList as
 * TableRequestEntity objects. Every value, times and scores included, is a string, so any format
 * or range is left to whoever fills and reads it.
 */
package com.ellelor.csms.model.entity.score.request;

import java.util.List;

/**
 * Score result sent for a record: status, score, grade, rectification order, copied persons to add and
 * remove and the tables.
 */
public class ScoreRequestEntity {

    /**
     * Identifies the record being scored; nothing here checks that it is set.
     */
    private String id;
    private String acceptanceStatus;
    private String acceptanceScoreResult;
    private String acceptanceScoreLevel;
    /**
     * The rectification fields, like the score fields above, are plain text with no format imposed
     * here.
     */
    private String reformStandards;
    private String reformLastTime;
    private String reformUserId;
    /**
     * The two arrays have setters only; each setter stores the array it is given, so later changes
     * to that array show through here.
     */
    private String[] copyUserList;
    private String[] delCopyUserList;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<TableRequestEntity> userTableList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(String acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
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

    public String getReformStandards() {
        return reformStandards;
    }

    public void setReformStandards(String reformStandards) {
        this.reformStandards = reformStandards;
    }

    public String getReformLastTime() {
        return reformLastTime;
    }

    public void setReformLastTime(String reformLastTime) {
        this.reformLastTime = reformLastTime;
    }

    public String getReformUserId() {
        return reformUserId;
    }

    public void setReformUserId(String reformUserId) {
        this.reformUserId = reformUserId;
    }

    public void setCopyUserList(String[] copyUserList) {
        this.copyUserList = copyUserList;
    }

    public void setDelCopyUserList(String[] delCopyUserList) {
        this.delCopyUserList = delCopyUserList;
    }

    public List<TableRequestEntity> getUserTableList() {
        return userTableList;
    }

    public void setUserTableList(List<TableRequestEntity> userTableList) {
        this.userTableList = userTableList;
    }
}
