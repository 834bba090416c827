/*
 * Holds one acceptance attachment record as plain string fields with paired getters and setters
 * and no logic. Any parsing or checking of these values has to happen in the code that fills or
 * reads it.
 */
package com.ellelor.csms.model.entity.acceptance;

public class AcceptanceAttach {

    /**
     * attachPath and saveAttachPath are separate fields; setting one never changes the other.
     */
    private String attachPath;
    /**
     * isSealed is a String, not a boolean, so callers must compare its text rather than test it as
     * a flag.
     */
    private String isSealed;
    /**
     * acceptBatchId and acceptNoteId link this attachment to other acceptance records by id only;
     * no objects are held.
     */
    private String acceptBatchId;
    private String updateUserId;
    private String tenantId;
    /**
     * Times are kept as unparsed strings, so comparing or sorting them needs explicit parsing.
     */
    private String updateTime;
    private String id;
    private String uploadTime;
    private String acceptNoteId;
    private String saveAttachPath;

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public void setIsSealed(String isSealed) {
        this.isSealed = isSealed;
    }

    public String getIsSealed() {
        return isSealed;
    }

    public void setAcceptBatchId(String acceptBatchId) {
        this.acceptBatchId = acceptBatchId;
    }

    public String getAcceptBatchId() {
        return acceptBatchId;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setAcceptNoteId(String acceptNoteId) {
        this.acceptNoteId = acceptNoteId;
    }

    public String getAcceptNoteId() {
        return acceptNoteId;
    }

    public String getSaveAttachPath() {
        return saveAttachPath;
    }

    public void setSaveAttachPath(String saveAttachPath) {
        this.saveAttachPath = saveAttachPath;
    }
}
