/*
 * Carries the deadline, the requirement text and the responsible person of a rectification order,
 * together with the problems it covers; every field has a getter and a setter.
 */
package com.ellelor.csms.model.entity.patroldetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The rectification order of a patrol record: deadline, requirement, responsible person and the
 * problems to rectify.
 */
public class ReformOrder {

    /**
     * Kept as a plain String; no date format or range is checked here.
     */
    private String reformLastTime;
    private String reformStandards;
    private String reformUserId;
    private String reformUserName;
    /**
     * Starts as an empty ArrayList, so a fresh order never returns null from getProblemList; the
     * getter hands out this same list, so adding to it changes the order.
     */
    private List<LiveProblem> problemList = new ArrayList<>();

    public String getReformLastTime() {
        return reformLastTime;
    }

    public void setReformLastTime(String reformLastTime) {
        this.reformLastTime = reformLastTime;
    }

    public String getReformStandards() {
        return reformStandards;
    }

    public void setReformStandards(String reformStandards) {
        this.reformStandards = reformStandards;
    }

    public String getReformUserId() {
        return reformUserId;
    }

    public void setReformUserId(String reformUserId) {
        this.reformUserId = reformUserId;
    }

    public String getReformUserName() {
        return reformUserName;
    }

    public void setReformUserName(String reformUserName) {
        this.reformUserName = reformUserName;
    }

    public List<LiveProblem> getProblemList() {
        return problemList;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show here, and
     * passing null makes getProblemList return null.
     */
    public void setProblemList(List<LiveProblem> problemList) {
        this.problemList = problemList;
    }
}
