/*
 * Is the request-side copy of AcceptanceItemInfo. It has the same fields, except that the item's
 * id goes out under the key itemId. hasResult and hasConclusion are sent back with the answers, so
 * the server sees which inputs the item asked for next to checkedResult and checkedConclusion.
 */
package com.ellelor.csms.model.entity.acceptance.request;

/**
 * One acceptance item as submitted with an acceptance form.
 */
public class SafetyAcceptanceItem {

    private String itemId;
    private String checkedResult;
    private String checkedConclusion;
    private String hasConclusion;
    private String hasResult;
    /**
     * Is an int, so an item whose setter is never called goes out as 0. That is not the ticked
     * value 1, so such an item reads as unticked.
     */
    private int isSelected;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCheckedResult() {
        return checkedResult;
    }

    public void setCheckedResult(String checkedResult) {
        this.checkedResult = checkedResult;
    }

    public String getCheckedConclusion() {
        return checkedConclusion;
    }

    public void setCheckedConclusion(String checkedConclusion) {
        this.checkedConclusion = checkedConclusion;
    }

    public String getHasConclusion() {
        return hasConclusion;
    }

    public void setHasConclusion(String hasConclusion) {
        this.hasConclusion = hasConclusion;
    }

    public String getHasResult() {
        return hasResult;
    }

    public void setHasResult(String hasResult) {
        this.hasResult = hasResult;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
