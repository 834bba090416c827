package com.ellelor.csms.model.entity.Inspector;

/**
 * One inspection (巡检) record row as the record and wait-join lists show it.
 */
public class InspectBean {

    private String id;
    private String regionNameTree;
    private String regionName;
    private String procedureName;
    private int batchNo;
    /**
     * "yyyy-MM-dd HH:mm:ss"; the lists show characters 5 to 10 (month-day).
     */
    private String createTime;
    private String batchStatusId;
    private String safetyCheckTime;
    private String remark;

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

    public String getCreateTime() {
        return createTime;
    }

    public String getBatchStatusId() {
        return batchStatusId;
    }

    public String getSafetyCheckTime() {
        return safetyCheckTime;
    }

    public String getRemark() {
        return remark;
    }
}
