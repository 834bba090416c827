/*
 * Holds one group of a score table: its name, kind, selection flag, three scores and the items in
 * it. The scores are plain ints that default to 0, and the items list starts empty.
 */
package com.ellelor.csms.model.entity.score;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of a score table (isDominant "1" guaranteed, "2" general, "0" other) with its scores and
 * items; isSelected "1" when the group is chosen.
 */
public class TableMidItemEntity implements Serializable {

    private String name;
    private String isDominant;
    /**
     * A String flag, not a boolean; anything other than "1" counts as not chosen.
     */
    private String isSelected;
    /**
     * totalScore, deductScore and getScore are set separately, and none of them is computed from
     * the others here, so keeping them consistent is up to the caller.
     */
    private int totalScore;
    private int deductScore;
    private int getScore;
    /**
     * Starts as an empty ArrayList and has no setter, so items are only added through the list
     * getItemList returns, and it is never null after construction.
     */
    private List<TableSmaItemEntity> itemList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getIsDominant() {
        return isDominant;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getDeductScore() {
        return deductScore;
    }

    public void setDeductScore(int deductScore) {
        this.deductScore = deductScore;
    }

    public int getGetScore() {
        return getScore;
    }

    public void setGetScore(int getScore) {
        this.getScore = getScore;
    }

    public List<TableSmaItemEntity> getItemList() {
        return itemList;
    }
}
