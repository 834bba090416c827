/*
 * Collects the fields of a patrol or score record before it is published or changed. Every member
 * is a setter and there are no getters, so any field a caller never sets stays null. Persons come
 * as four id arrays: two naming checkers and copied persons to add and two naming those to remove.
 */
package com.ellelor.csms.model.entity.runninginspect;

import java.util.List;

/**
 * Request publishing (or changing) a patrol or score record: project, type, time, title, remark, the
 * checkers and copied persons to add and remove, and for scores the table of each scorer.
 */
public class PsRequestEntity {

    /**
     * Left null unless set; the class adds no rule for when it must be present.
     */
    private String id;
    private String projectId;
    private String acceptanceTypeId;
    private String checkBeginTime;
    private String acceptanceTitle;
    private String remark;
    private String acceptanceCategory;
    private String checkCreateUserId;
    private String tableStandardId;
    /**
     * Each of the four arrays below is stored by reference, and the class does not check whether
     * an id appears in both an add array and a remove array.
     */
    private String[] checkUserList;
    private String[] copyUserList;
    private String[] delCheckUserList;
    private String[] delCopyUserList;
    /**
     * Holds one UserTableRequestEntity per scorer-table pair; a scorer given two tables takes two
     * entries.
     */
    private List<UserTableRequestEntity> userTableList;

    public void setId(String id) {
        this.id = id;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setAcceptanceTypeId(String acceptanceTypeId) {
        this.acceptanceTypeId = acceptanceTypeId;
    }

    public void setCheckBeginTime(String checkBeginTime) {
        this.checkBeginTime = checkBeginTime;
    }

    public void setAcceptanceTitle(String acceptanceTitle) {
        this.acceptanceTitle = acceptanceTitle;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAcceptanceCategory(String acceptanceCategory) {
        this.acceptanceCategory = acceptanceCategory;
    }

    public void setCheckCreateUserId(String checkCreateUserId) {
        this.checkCreateUserId = checkCreateUserId;
    }

    public void setTableStandardId(String tableStandardId) {
        this.tableStandardId = tableStandardId;
    }

    public void setCheckUserList(String[] checkUserList) {
        this.checkUserList = checkUserList;
    }

    public void setCopyUserList(String[] copyUserList) {
        this.copyUserList = copyUserList;
    }

    public void setDelCheckUserList(String[] delCheckUserList) {
        this.delCheckUserList = delCheckUserList;
    }

    public void setDelCopyUserList(String[] delCopyUserList) {
        this.delCopyUserList = delCopyUserList;
    }

    public void setUserTableList(List<UserTableRequestEntity> userTableList) {
        this.userTableList = userTableList;
    }
}
