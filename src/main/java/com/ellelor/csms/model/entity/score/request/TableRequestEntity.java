/*
 * Holds one score table as sent in a request: overall total, deducted and obtained scores, the
 * same three figures for the dominant, general and other item categories, a completion flag and
 * the table's checklist items. Every figure is kept as a String, so the class does no arithmetic
 * and never checks that an obtained score equals total minus deduction. Whoever fills it must keep
 * those figures consistent. Each field has only a plain getter and setter.
 */
package com.ellelor.csms.model.entity.score.request;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so every field, itemList included, is null
 * until its setter is called. A caller reading a fresh instance gets null rather than zero or an
 * empty list.
 */
public class TableRequestEntity {
    /** 表ID */
    private String id;
    /** 总分 */
    private String totalScore;
    /** 扣分 */
    private String deductScore;
    /** 得分 */
    private String getScore;
    /** 主控项总分 */
    private String dominantTotalScore;
    /** 主控项扣分 */
    private String dominantDeductScore;
    /** 主控项得分 */
    private String dominantGetScore;
    /** 一般项总分 */
    private String generalTotalScore;
    /** 一般项扣分 */
    private String generalDeductScore;
    /** 一般项得分 */
    private String generalGetScore;
    /** 其他项总分 */
    private String otherTotalScore;
    /** 其他项扣分 */
    private String otherDeductScore;
    /** 其他项得分 */
    private String otherGetScore;
    /** 是否完成 */
    private String isComplete;
    /** checklist itemList */
    private List<TableItemRequestEntity> itemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getDeductScore() {
        return deductScore;
    }

    public void setDeductScore(String deductScore) {
        this.deductScore = deductScore;
    }

    /**
     * The getter is named getGetScore because the field is named getScore and accessors follow the
     * get-plus-field-name bean pattern. Renaming either side changes the bean property name
     * derived from it.
     */
    public String getGetScore() {
        return getScore;
    }

    public void setGetScore(String getScore) {
        this.getScore = getScore;
    }

    public String getDominantTotalScore() {
        return dominantTotalScore;
    }

    public void setDominantTotalScore(String dominantTotalScore) {
        this.dominantTotalScore = dominantTotalScore;
    }

    public String getDominantDeductScore() {
        return dominantDeductScore;
    }

    public void setDominantDeductScore(String dominantDeductScore) {
        this.dominantDeductScore = dominantDeductScore;
    }

    public String getDominantGetScore() {
        return dominantGetScore;
    }

    public void setDominantGetScore(String dominantGetScore) {
        this.dominantGetScore = dominantGetScore;
    }

    public String getGeneralTotalScore() {
        return generalTotalScore;
    }

    public void setGeneralTotalScore(String generalTotalScore) {
        this.generalTotalScore = generalTotalScore;
    }

    public String getGeneralDeductScore() {
        return generalDeductScore;
    }

    public void setGeneralDeductScore(String generalDeductScore) {
        this.generalDeductScore = generalDeductScore;
    }

    public String getGeneralGetScore() {
        return generalGetScore;
    }

    public void setGeneralGetScore(String generalGetScore) {
        this.generalGetScore = generalGetScore;
    }

    public String getOtherTotalScore() {
        return otherTotalScore;
    }

    public void setOtherTotalScore(String otherTotalScore) {
        this.otherTotalScore = otherTotalScore;
    }

    public String getOtherDeductScore() {
        return otherDeductScore;
    }

    public void setOtherDeductScore(String otherDeductScore) {
        this.otherDeductScore = otherDeductScore;
    }

    public String getOtherGetScore() {
        return otherGetScore;
    }

    public void setOtherGetScore(String otherGetScore) {
        this.otherGetScore = otherGetScore;
    }

    /**
     * The completion flag is a String, not a boolean, so this class stores any text, including
     * null, unchanged.
     */
    public String getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this entity's
     * items.
     */
    public List<TableItemRequestEntity> getItemList() {
        return itemList;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list show up here
     * too.
     */
    public void setItemList(List<TableItemRequestEntity> itemList) {
        this.itemList = itemList;
    }
}
