/*
 * Holds one item's score, remark and selection flag as strings, filled only through setters;
 * attachList is the one field that can be read back, and its getter hands out the stored list
 * itself.
 */
package com.ellelor.csms.model.entity.score.request;

import java.util.List;

/**
 * Score of one table item sent to the server; attachList holds uploaded picture paths.
 */
public class TableItemRequestEntity {

    private String id;
    private String checkId;
    private String checkScoreResult;
    private String checkRemark;
    private String isSelected;
    /**
     * Null until setAttachList is called; nothing here creates an empty list.
     */
    private List<String> attachList;

    public void setId(String id) {
        this.id = id;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setCheckScoreResult(String checkScoreResult) {
        this.checkScoreResult = checkScoreResult;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public List<String> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<String> attachList) {
        this.attachList = attachList;
    }
}
