/*
 * Gathers the filter values for the rectification and record lists. Every field stays null until
 * it is set, so a filter only carries the values a caller chose. The six fields from reformStatus
 * down to batchStatusId have setters but no getters, so nothing in this class reads them back.
 */
package com.ellelor.csms.model.entity.repair;

/**
 * Filter of the rectification and record lists, sent as JSON in "json": status, projects, order code,
 * time range, category and the record-specific filters.
 */
public class FilterRequestEntity {

    private String status;
    /**
     * Stores the array reference as given; changes the caller makes to the array afterwards also
     * change this filter.
     */
    private String[] projectIds;
    private String reformOrderCode;
    /**
     * startTime and endTime are separate Strings; the class neither parses them nor compares them,
     * so an end time earlier than the start time is kept as given.
     */
    private String startTime;
    private String endTime;
    private String acceptanceCategory;
    /**
     * The fields from here down are written only through their setters and are left null when a
     * list screen does not use them.
     */
    private String reformStatus;
    private String problemCode;
    private String sortIndex;
    private String acceptanceStatusId;
    private String acceptanceTypeId;
    private String batchStatusId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getProjectIds() {
        return projectIds;
    }

    public void setProjectIds(String[] projectIds) {
        this.projectIds = projectIds;
    }

    public String getReformOrderCode() {
        return reformOrderCode;
    }

    public void setReformOrderCode(String reformOrderCode) {
        this.reformOrderCode = reformOrderCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAcceptanceCategory() {
        return acceptanceCategory;
    }

    public void setAcceptanceCategory(String acceptanceCategory) {
        this.acceptanceCategory = acceptanceCategory;
    }

    public void setReformStatus(String reformStatus) {
        this.reformStatus = reformStatus;
    }

    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setAcceptanceStatusId(String acceptanceStatusId) {
        this.acceptanceStatusId = acceptanceStatusId;
    }

    public void setAcceptanceTypeId(String acceptanceTypeId) {
        this.acceptanceTypeId = acceptanceTypeId;
    }

    public void setBatchStatusId(String batchStatusId) {
        this.batchStatusId = batchStatusId;
    }
}
