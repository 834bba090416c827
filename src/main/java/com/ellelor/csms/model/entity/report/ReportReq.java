/*
 * Gathers the report filters through setters only, so each field stays null unless it was set.
 */
package com.ellelor.csms.model.entity.report;

import java.util.List;

/**
 * Filter of the statistics report request; Gson writes it as the "json" parameter.
 */
public class ReportReq {

    /**
     * Typed as a String rather than a boolean, so callers pass the text value expected.
     */
    private String allData;
    private String orderBy;
    private String startTime;
    private String endTime;
    /**
     * Keeps the caller's list reference, not a copy.
     */
    private List<String> projectIds;

    public void setAllData(String allData) {
        this.allData = allData;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setProjectIds(List<String> projectIds) {
        this.projectIds = projectIds;
    }
}
