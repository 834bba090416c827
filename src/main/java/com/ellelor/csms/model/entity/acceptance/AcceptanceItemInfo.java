package com.ellelor.csms.model.entity.acceptance;

/**
 * One acceptance item (验收项) of an acceptance form. hasResult / hasConclusion "1" mean the item
 * asks for a result / a conclusion; isSelected is 1 when the item is ticked.
 */
public class AcceptanceItemInfo {

    private String id;
    private String gradingStandard;
    private String checkedResult;
    private String checkedConclusion;
    private String hasConclusion;
    private String hasResult;
    private int isSelected;

    public String getId() {
        return id;
    }

    public String getGradingStandard() {
        return gradingStandard;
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

    public String getHasResult() {
        return hasResult;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
