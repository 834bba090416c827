/*
 * Models one acceptance item of an acceptance table for scoring. It holds the item's ids and
 * location name; the responsible person's name, id, avatar and avatar colour; a completion flag;
 * lists of TableMidItemEntity entries; and several score totals. The entries come in one general
 * list plus three category lists. The scores come in an overall group plus groups One, Two and
 * Three, each with a total, a deduction and a gained value. Every member is a plain accessor, and
 * no score is computed from another here.
 */
package com.ellelor.csms.model.entity.score;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableLarItemEntity implements Serializable{

    /**
     * 验收表格的id
     */
    private String id;
    /**
     *验收部位
     */
    private String acceptanceTableName;
    /**
     * 验收表的id
     */
    private String acceptanceTableId;


    /**
     * 验收项负责人头像的颜色
     */
    private String acceptanceUserImgColur;
    /**
     * 验收项人员
     */
    private String acceptanceUserName;

    public String getAcceptanceUserImgColur() {
        return acceptanceUserImgColur;
    }

    public void setAcceptanceUserImgColur(String acceptanceUserImgColur) {
        this.acceptanceUserImgColur = acceptanceUserImgColur;
    }

    public String getAcceptanceUserName() {
        return acceptanceUserName;
    }

    public void setAcceptanceUserName(String acceptanceUserName) {
        this.acceptanceUserName = acceptanceUserName;
    }

    /**
     * The avatar field read here is declared further down the class. Methods can use a field
     * regardless of where it is declared, so moving the declaration changes nothing.
     */
    public String getAcceptanceUserImg() {
        return acceptanceUserImg;
    }

    public void setAcceptanceUserImg(String acceptanceUserImg) {
        this.acceptanceUserImg = acceptanceUserImg;
    }

    /**
     * 验收项人员头像
     */
    private String acceptanceUserImg;
    /**
     * 验收项人员的id
     */
    private String acceptanceUserId;

    /**
     * 验收项是否完成
     */
    private String isComplete;
    /**
     * 条目集合
     */
    private List<TableMidItemEntity> itemTypeList;

    /**
     * 必选项条目集合
     */
    private List<TableMidItemEntity> itemEnsureList = new ArrayList<>();
    /**
     * 一般项条目集合
     */
    private List<TableMidItemEntity> itemCommonList = new ArrayList<>();
    /**
     * 其他项条目集合
     */
    private List<TableMidItemEntity> itemOtherList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcceptanceTableId() {
        return acceptanceTableId;
    }

    public void setAcceptanceTableId(String acceptanceTableId) {
        this.acceptanceTableId = acceptanceTableId;
    }

    public String getAcceptanceTableName() {
        return acceptanceTableName;
    }

    public void setAcceptanceTableName(String acceptanceTableName) {
        this.acceptanceTableName = acceptanceTableName;
    }



    public String getAcceptanceUserId() {
        return acceptanceUserId;
    }

    public void setAcceptanceUserId(String acceptanceUserId) {
        this.acceptanceUserId = acceptanceUserId;
    }

    /**
     * Completion is held as a String flag rather than a boolean, and this class does not restrict
     * its values.
     */
    public String getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * itemTypeList has no initializer, so this returns null until setItemTypeList is called. The
     * ensure, common and other lists, by contrast, start empty.
     */
    public List<TableMidItemEntity> getItemTypeList() {
        return itemTypeList;
    }

    public void setItemTypeList(List<TableMidItemEntity> itemTypeList) {
        this.itemTypeList = itemTypeList;
    }

    public List<TableMidItemEntity> getItemEnsureList() {
        return itemEnsureList;
    }

    /**
     * Replaces the whole list reference, so a list obtained earlier from getItemEnsureList is no
     * longer the one held by this entity. The common and other setters behave the same way.
     */
    public void setItemEnsureList(List<TableMidItemEntity> itemEnsureList) {
        this.itemEnsureList = itemEnsureList;
    }

    public List<TableMidItemEntity> getItemCommonList() {
        return itemCommonList;
    }

    public void setItemCommonList(List<TableMidItemEntity> itemCommonList) {
        this.itemCommonList = itemCommonList;
    }

    public List<TableMidItemEntity> getItemOtherList() {
        return itemOtherList;
    }

    public void setItemOtherList(List<TableMidItemEntity> itemOtherList) {
        this.itemOtherList = itemOtherList;
    }
    /**
     *总分
     */
    private Integer totalScore;
    /**
     *扣分   得分
     */
    private Integer deductScore;
    /**
     * The field name starts with "get", which is why its accessors are named getGetScore and
     * setGetScore.
     */
    private Integer getScore;

    /**
     * 主控总分
     */
    private Integer totalScoreOne;
    /**
     * The One, Two and Three groups mirror the overall trio of total, deduction and gained score.
     * Going by the field comments, One is the main-control group, Two the allowed group and Three
     * the general group.
     */
    private Integer deductScoreOne;
    private Integer getScoreOne;

    /**
     * 允许总分
     */
    private Integer totalScoreTwo;
    private Integer deductScoreTwo;
    private Integer getScoreTwo;

    /**
     * 一般总分
     */
    private Integer totalScoreThree;
    private Integer deductScoreThree;
    private Integer getScoreThree;

    /**
     * Every score field is an Integer and starts as null. Unboxing an unset value, as in int t =
     * getTotalScore(), throws NullPointerException.
     */
    public Integer getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Integer totalScore) {
        this.totalScore = totalScore;
    }

    public Integer getDeductScore() {
        return deductScore;
    }

    public void setDeductScore(Integer deductScore) {
        this.deductScore = deductScore;
    }

    /**
     * Returns the gained value exactly as stored. It is not derived from totalScore minus
     * deductScore, so callers must set all three values separately.
     */
    public Integer getGetScore() {
        return getScore;
    }

    public void setGetScore(Integer getScore) {
        this.getScore = getScore;
    }

    public Integer getTotalScoreOne() {
        return totalScoreOne;
    }

    public void setTotalScoreOne(Integer totalScoreOne) {
        this.totalScoreOne = totalScoreOne;
    }

    public Integer getDeductScoreOne() {
        return deductScoreOne;
    }

    public void setDeductScoreOne(Integer deductScoreOne) {
        this.deductScoreOne = deductScoreOne;
    }

    public Integer getGetScoreOne() {
        return getScoreOne;
    }

    public void setGetScoreOne(Integer getScoreOne) {
        this.getScoreOne = getScoreOne;
    }

    public Integer getTotalScoreTwo() {
        return totalScoreTwo;
    }

    public void setTotalScoreTwo(Integer totalScoreTwo) {
        this.totalScoreTwo = totalScoreTwo;
    }

    public Integer getDeductScoreTwo() {
        return deductScoreTwo;
    }

    public void setDeductScoreTwo(Integer deductScoreTwo) {
        this.deductScoreTwo = deductScoreTwo;
    }

    public Integer getGetScoreTwo() {
        return getScoreTwo;
    }

    public void setGetScoreTwo(Integer getScoreTwo) {
        this.getScoreTwo = getScoreTwo;
    }

    public Integer getTotalScoreThree() {
        return totalScoreThree;
    }

    public void setTotalScoreThree(Integer totalScoreThree) {
        this.totalScoreThree = totalScoreThree;
    }

    public Integer getDeductScoreThree() {
        return deductScoreThree;
    }

    public void setDeductScoreThree(Integer deductScoreThree) {
        this.deductScoreThree = deductScoreThree;
    }

    public Integer getGetScoreThree() {
        return getScoreThree;
    }

    public void setGetScoreThree(Integer getScoreThree) {
        this.getScoreThree = getScoreThree;
    }


}
