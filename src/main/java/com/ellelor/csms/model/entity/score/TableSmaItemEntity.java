/*
 * Holds one scored item: id, check id, deduction, remark, the grading and deduction standards, and
 * the attached pictures; implementing Serializable lets it go wherever Java serialization is used.
 */
package com.ellelor.csms.model.entity.score;

import com.ellelor.csms.model.entity.patroldetail.AttachPic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a score table: its standard, the deduction (null until scored), the remark and pictures.
 */
public class TableSmaItemEntity implements Serializable {

    private String id;
    /**
     * checkId is writable while id is read-only here.
     */
    private String checkId;
    /**
     * A boxed Integer, so reading it into an int while it is still null throws
     * NullPointerException; callers must check for null before doing arithmetic on it.
     */
    private Integer checkScoreResult;
    private String checkRemark;
    private String gradingStandard;
    private String deductScoreStandard;
    /**
     * Starts as an empty ArrayList, but setAttachList stores whatever reference it is given, so
     * after a call with null the getter returns null.
     */
    private List<AttachPic> attachList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public Integer getCheckScoreResult() {
        return checkScoreResult;
    }

    public void setCheckScoreResult(Integer checkScoreResult) {
        this.checkScoreResult = checkScoreResult;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public String getGradingStandard() {
        return gradingStandard;
    }

    public String getDeductScoreStandard() {
        return deductScoreStandard;
    }

    public List<AttachPic> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<AttachPic> attachList) {
        this.attachList = attachList;
    }
}
