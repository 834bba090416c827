/*
 * Is the answer-side "other" item. Only checkedResult has a setter, so it is the one value the app
 * changes, and the other fields come from deserialization. Its request-side counterpart,
 * SafetyOtherItem, names the id key itemId.
 */
package com.ellelor.csms.model.entity.acceptance;

/**
 * One "other" item (其他项) of an acceptance form.
 */
public class SafetyOtherItemInfo {

    private String id;
    private String gradingStandard;
    private String checkedResult;
    private String procedureId;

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

    public String getProcedureId() {
        return procedureId;
    }
}
