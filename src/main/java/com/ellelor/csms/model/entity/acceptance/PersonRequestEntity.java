/*
 * The app writes this request body through setters, and only serialization reads it back. addList
 * and delList are arrays, so they go out as JSON arrays of ids. An array that is never set stays
 * null and, with Gson's default settings, is left out of the body.
 */
package com.ellelor.csms.model.entity.acceptance;

/**
 * Request body of adding and removing joint-sign persons.
 */
public class PersonRequestEntity {

    private String id;
    private String remark;
    private String safetyCheckTime;
    private String[] addList;
    private String[] delList;

    public void setId(String id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSafetyCheckTime(String safetyCheckTime) {
        this.safetyCheckTime = safetyCheckTime;
    }

    public void setAddList(String[] addList) {
        this.addList = addList;
    }

    public void setDelList(String[] delList) {
        this.delList = delList;
    }
}
