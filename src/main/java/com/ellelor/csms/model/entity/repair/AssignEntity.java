/*
 * Describes one rectification order as the assign list returns it: project, check type with label
 * colour, title, order code, responsible person, deadline, requirement and source, plus its
 * problems. Only id, projectId, perfectStatus, updateType and problemList have setters; every
 * other field is read-only here and keeps the value the object was built with.
 */
package com.ellelor.csms.model.entity.repair;

import java.util.List;

/**
 * A rectification order waiting to be assigned (or being perfected) with its problems.
 */
public class AssignEntity {

    private String id;
    private String projectId;
    /**
     * Written by setPerfectStatus as a free String; no allowed values are checked in this class.
     */
    private String perfectStatus;
    /**
     * Like perfectStatus, writable and unchecked, so any String the caller passes is kept.
     */
    private String updateType;
    private String acceptanceTypeId;
    private String acceptanceTypeName;
    private String acceptanceTypeColor;
    private String projectNameTree;
    private String acceptanceTitle;
    private String reformOrderCode;
    private String checkBeginTime;
    private String reformUserId;
    private String reformUserName;
    private String reformLastTime;
    private String reformStandards;
    private String acceptanceFrom;
    /**
     * Has no default value, unlike the list in ReformOrder, so it stays null until it is filled or
     * setProblemList is called; callers must check it for null before iterating.
     */
    private List<RepairEntity> problemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPerfectStatus() {
        return perfectStatus;
    }

    public void setPerfectStatus(String perfectStatus) {
        this.perfectStatus = perfectStatus;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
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

    public String getProjectNameTree() {
        return projectNameTree;
    }

    public String getAcceptanceTitle() {
        return acceptanceTitle;
    }

    public String getReformOrderCode() {
        return reformOrderCode;
    }

    public String getCheckBeginTime() {
        return checkBeginTime;
    }

    public String getReformUserId() {
        return reformUserId;
    }

    public String getReformUserName() {
        return reformUserName;
    }

    public String getReformLastTime() {
        return reformLastTime;
    }

    public String getReformStandards() {
        return reformStandards;
    }

    public String getAcceptanceFrom() {
        return acceptanceFrom;
    }

    /**
     * Returns the held list itself, so changes made through it change this order.
     */
    public List<RepairEntity> getProblemList() {
        return problemList;
    }

    public void setProblemList(List<RepairEntity> problemList) {
        this.problemList = problemList;
    }
}
