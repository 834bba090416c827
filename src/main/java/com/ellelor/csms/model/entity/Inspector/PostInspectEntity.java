/*
 * The app fills this body through setters and serialization sends it. Only projectPeriodId,
 * regionType, regionId and procedureId have getters, so these four are the only values the app
 * reads back, and they are what the today-count query shares with the inspection request. The
 * other fields are write-only on the app side. Gson by default leaves out null fields, so a setter
 * that is never called means its key is missing from the body rather than sent as null.
 */
package com.ellelor.csms.model.entity.Inspector;

import java.util.List;

/**
 * Request body of starting an inspection (开启巡检 / 自行巡检) and of the today-count query; Gson writes
 * the field names as JSON keys.
 */
public class PostInspectEntity {

    private String projectPeriodId;
    private String regionType;
    /**
     * Sent as a JSON array of ids rather than a single value.
     */
    private List<String> regionId;
    private String procedureId;
    private String procedureName;
    private String accepter;
    private String acceptancePersonId;
    private String teamInspectorId;
    private String teamInspector;
    private String safetyCheckTime;
    private String remark;
    /**
     * Also sent as a JSON array; it stays null and is left out unless setAddList is called.
     */
    private List<String> addList;

    public String getProjectPeriodId() {
        return projectPeriodId;
    }

    public void setProjectPeriodId(String projectPeriodId) {
        this.projectPeriodId = projectPeriodId;
    }

    public String getRegionType() {
        return regionType;
    }

    public void setRegionType(String regionType) {
        this.regionType = regionType;
    }

    public List<String> getRegionId() {
        return regionId;
    }

    public void setRegionId(List<String> regionId) {
        this.regionId = regionId;
    }

    public String getProcedureId() {
        return procedureId;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public void setAccepter(String accepter) {
        this.accepter = accepter;
    }

    public void setAcceptancePersonId(String acceptancePersonId) {
        this.acceptancePersonId = acceptancePersonId;
    }

    public void setTeamInspectorId(String teamInspectorId) {
        this.teamInspectorId = teamInspectorId;
    }

    public void setTeamInspector(String teamInspector) {
        this.teamInspector = teamInspector;
    }

    public void setSafetyCheckTime(String safetyCheckTime) {
        this.safetyCheckTime = safetyCheckTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAddList(List<String> addList) {
        this.addList = addList;
    }
}
