package com.ellelor.csms.model.entity.report;

import java.util.List;

/**
 * Statistics of one project: total inspection times (zxjtsTimes), total joined times (zxjcsTimes)
 * and one row per user.
 */
public class AcceptReportData {

    private String projectName;
    private String zxjtsTimes;
    private String zxjcsTimes;
    private List<UserReport> userReports;

    public String getProjectName() {
        return projectName;
    }

    public String getZxjtsTimes() {
        return zxjtsTimes;
    }

    public String getZxjcsTimes() {
        return zxjcsTimes;
    }

    public List<UserReport> getUserReports() {
        return userReports;
    }
}
