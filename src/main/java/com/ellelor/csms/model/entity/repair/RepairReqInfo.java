/*
 * Collects one rectification step for a single problem. Only id can be read back; the other fields
 * are written through setters only and stay null when that step does not use them.
 */
package com.ellelor.csms.model.entity.repair;

import java.util.List;

/**
 * A rectification step sent for one problem: the repair remark and pictures, or the review result and
 * suggestion, or a new deadline.
 */
public class RepairReqInfo {

    private String id;
    private String reformExecuteRemark;
    private String reformStatus;
    private String reformCheckSuggestion;
    private String reformCheckResult;
    /**
     * Holds a new deadline as an unchecked String; it is left null unless the step changes the
     * deadline.
     */
    private String reformLastTime;
    /**
     * Stores the caller's list reference of picture paths; paths added to it later are sent as
     * well.
     */
    private List<String> reformPicList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReformExecuteRemark(String reformExecuteRemark) {
        this.reformExecuteRemark = reformExecuteRemark;
    }

    public void setReformStatus(String reformStatus) {
        this.reformStatus = reformStatus;
    }

    public void setReformCheckSuggestion(String reformCheckSuggestion) {
        this.reformCheckSuggestion = reformCheckSuggestion;
    }

    public void setReformCheckResult(String reformCheckResult) {
        this.reformCheckResult = reformCheckResult;
    }

    public void setReformLastTime(String reformLastTime) {
        this.reformLastTime = reformLastTime;
    }

    public void setReformPicList(List<String> reformPicList) {
        this.reformPicList = reformPicList;
    }
}
