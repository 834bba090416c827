/*
 * Describes one batch through read-only accessors with no setters or constructor, so only
 * reflective code can fill its private fields. Fields left unfilled stay null, or 0 for the two
 * ints.
 */
package com.ellelor.csms.model.entity.unitesign;

/**
 * One batch waiting for a joint sign (联签).
 */
public class UnitesignEntity {

    private String id;
    private String regionNameTree;
    private String regionName;
    private String procedureName;
    /**
     * batchNo and countPersons are ints, so a missing value reads as 0 rather than null.
     */
    private int batchNo;
    private String safetyCheckTime;
    private String remark;
    private String batchStatusId;
    private int countPersons;

    public String getId() {
        return id;
    }

    public String getRegionNameTree() {
        return regionNameTree;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public int getBatchNo() {
        return batchNo;
    }

    public String getSafetyCheckTime() {
        return safetyCheckTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getBatchStatusId() {
        return batchStatusId;
    }

    public int getCountPersons() {
        return countPersons;
    }
}
