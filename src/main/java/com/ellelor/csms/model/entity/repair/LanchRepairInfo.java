/*
 * Collects a new rectification order with its problems before it is sent. Every member is a setter
 * and there are no getters, so fields are only written here and stay null until set.
 */
package com.ellelor.csms.model.entity.repair;

import java.util.List;

/**
 * A rectification order launched directly from the repair screen, sent as JSON with its problems.
 */
public class LanchRepairInfo {

    private String projectId;
    private String acceptanceFrom;
    private String acceptanceTitle;
    private String acceptanceCategory;
    /**
     * The deadline is held as an unchecked String.
     */
    private String reformLastTime;
    private String reformStandards;
    private String reformUserId;
    /**
     * Keeps the caller's list reference, so problems added to that list after the setter is called
     * are also part of this order.
     */
    private List<LanchProblemInfo> problemList;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setAcceptanceFrom(String acceptanceFrom) {
        this.acceptanceFrom = acceptanceFrom;
    }

    public void setAcceptanceTitle(String acceptanceTitle) {
        this.acceptanceTitle = acceptanceTitle;
    }

    public void setAcceptanceCategory(String acceptanceCategory) {
        this.acceptanceCategory = acceptanceCategory;
    }

    public void setReformLastTime(String reformLastTime) {
        this.reformLastTime = reformLastTime;
    }

    public void setReformStandards(String reformStandards) {
        this.reformStandards = reformStandards;
    }

    public void setReformUserId(String reformUserId) {
        this.reformUserId = reformUserId;
    }

    public void setProblemList(List<LanchProblemInfo> problemList) {
        this.problemList = problemList;
    }
}
