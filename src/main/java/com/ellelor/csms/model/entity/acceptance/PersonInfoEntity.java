/*
 * Represents a person in a contact-style list. It implements CN by returning userName from
 * chineseText and companyName from chineseContent. It is Serializable, so the whole object can be
 * passed between components. Besides identity and company data, it carries per-row UI state
 * (selection and deletability) and signing and participation details.
 */
package com.ellelor.csms.model.entity.acceptance;

import com.ellelor.csms.business.widget.contractlist.CN;

import java.io.Serializable;

public class PersonInfoEntity implements CN, Serializable {
    /**
     * id, userId, signUserId and rid are separate identifiers; nothing here keeps them in step.
     */
    private String id;
    private String userName;
    private String companyName;
    private String projectPersonId;
    private String img;
    private String sortLetters;
    private String imgColur;
    private String rid;//不同表之间的用户id关联
    private String different;//如果不为空  isLeader
    private String deleteStatus;//如果不为空  0：未参与排查  1：参与排查
    private String signUserId;//签到用户id
    private String userId;
    /**
     * Selection flag for list rows; a boolean field, so it is false until setSelected is called.
     */
    private boolean isSelected ;
    private String userSignPic;
    /**
     * Starts true, so every new instance counts as deletable until setDelete(false) is called.
     */
    private boolean isDelete = true;

    private String signResult;//签字结果

    /**
     * An int, so it reads 0 until a count is set.
     */
    private int totalTimes;//巡检参与次数

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectPersonId() {
        return projectPersonId;
    }

    public void setProjectPersonId(String projectPersonId) {
        this.projectPersonId = projectPersonId;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getImgColur() {
        return imgColur;
    }

    public void setImgColur(String imgColur) {
        this.imgColur = imgColur;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getDifferent() {
        return different;
    }

    public void setDifferent(String different) {
        this.different = different;
    }

    public String getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(String deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public String getSignUserId() {
        return signUserId;
    }

    public void setSignUserId(String signUserId) {
        this.signUserId = signUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The boolean accessors follow is/set naming: isSelected with setSelected, and isDelete with
     * setDelete.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Supplies userName as the CN text; returns null if the name was never set.
     */
    @Override
    public String chineseText() {
        return userName;
    }

    /**
     * Supplies companyName as the CN content shown with the name.
     */
    @Override
    public String chineseContent() {
        return companyName;
    }

    public String getUserSignPic() {
        return userSignPic;
    }

    public void setUserSignPic(String userSignPic) {
        this.userSignPic = userSignPic;
    }

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
