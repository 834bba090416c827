package com.ellelor.csms.model.entity.report;

/**
 * Statistics of one user: inspection times (xjtsTimes) and joined times (xjcsTimes).
 */
public class UserReport {

    private String userName;
    private String xjtsTimes;
    private String xjcsTimes;

    public String getUserName() {
        return userName;
    }

    public String getXjtsTimes() {
        return xjtsTimes;
    }

    public String getXjcsTimes() {
        return xjcsTimes;
    }
}
