/*
 * Is the request-side "other" item. Only the item id, under the key itemId, and its checkedResult
 * are sent. gradingStandard and procedureId from SafetyOtherItemInfo have no place here.
 */
package com.ellelor.csms.model.entity.acceptance.request;

/**
 * One "other" item as submitted with an acceptance form.
 */
public class SafetyOtherItem {

    private String itemId;
    private String checkedResult;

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
}
