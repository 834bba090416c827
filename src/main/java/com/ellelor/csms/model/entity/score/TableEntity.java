package com.ellelor.csms.model.entity.score;

import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.List;

/**
 * A score record with its tables: type, title, time, persons, the overall result and grade and the
 * rectification order. Stored offline as JSON and read back as ScoreItemEntity, so common fields keep
 * the same names.
 */
public class TableEntity {

    private String id;
    private String projectId;
    private String projectNameTree;
    private String acceptanceTypeId;
    private String acceptanceTypeName;
    private String acceptanceTypeColor;
    private String acceptanceTitle;
    private String checkBeginTime;
    private String remark;
    private String checkCreateUserId;
    private String acceptanceFrom;
    private String acceptanceStatus;
    private String acceptanceStatusId;
    private String acceptanceScoreResult;
    private String acceptanceScoreLevel;
    private String reformLastTime;
    private String reformStandards;
    private String reformUserId;
    private String reformUserName;
    private String isUpdate;
    private String isSubmit;
    private List<PersonInfoEntity> checkUserList;
    private List<PersonInfoEntity> ecopyUserList;
    private List<PersonInfoEntity> scopyUserList;
    private List<TableLarItemEntity> userTableList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectNameTree() {
        return projectNameTree;
    }

    public void setProjectNameTree(String projectNameTree) {
        this.projectNameTree = projectNameTree;
    }

    public String getAcceptanceTypeId() {
        return acceptanceTypeId;
    }

    public void setAcceptanceTypeId(String acceptanceTypeId) {
        this.acceptanceTypeId = acceptanceTypeId;
    }

    public String getAcceptanceTypeName() {
        return acceptanceTypeName;
    }

    public void setAcceptanceTypeName(String acceptanceTypeName) {
        this.acceptanceTypeName = acceptanceTypeName;
    }

    public String getAcceptanceTypeColor() {
        return acceptanceTypeColor;
    }

    public void setAcceptanceTypeColor(String acceptanceTypeColor) {
        this.acceptanceTypeColor = acceptanceTypeColor;
    }

    public String getAcceptanceTitle() {
        return acceptanceTitle;
    }

    public void setAcceptanceTitle(String acceptanceTitle) {
        this.acceptanceTitle = acceptanceTitle;
    }

    public String getCheckBeginTime() {
        return checkBeginTime;
    }

    public void setCheckBeginTime(String checkBeginTime) {
        this.checkBeginTime = checkBeginTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCheckCreateUserId() {
        return checkCreateUserId;
    }

    public void setCheckCreateUserId(String checkCreateUserId) {
        this.checkCreateUserId = checkCreateUserId;
    }

    public String getAcceptanceFrom() {
        return acceptanceFrom;
    }

    public void setAcceptanceFrom(String acceptanceFrom) {
        this.acceptanceFrom = acceptanceFrom;
    }

    public String getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(String acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    public String getAcceptanceStatusId() {
        return acceptanceStatusId;
    }

    public void setAcceptanceStatusId(String acceptanceStatusId) {
        this.acceptanceStatusId = acceptanceStatusId;
    }

    public String getAcceptanceScoreResult() {
        return acceptanceScoreResult;
    }

    public void setAcceptanceScoreResult(String acceptanceScoreResult) {
        this.acceptanceScoreResult = acceptanceScoreResult;
    }

    public String getAcceptanceScoreLevel() {
        return acceptanceScoreLevel;
    }

    public void setAcceptanceScoreLevel(String acceptanceScoreLevel) {
        this.acceptanceScoreLevel = acceptanceScoreLevel;
    }

    public String getReformLastTime() {
        return reformLastTime;
    }

    public void setReformLastTime(String reformLastTime) {
        this.reformLastTime = reformLastTime;
    }

    public String getReformStandards() {
        return reformStandards;
    }

    public void setReformStandards(String reformStandards) {
        this.reformStandards = reformStandards;
    }

    public String getReformUserId() {
        return reformUserId;
    }

    public void setReformUserId(String reformUserId) {
        this.reformUserId = reformUserId;
    }

    public String getReformUserName() {
        return reformUserName;
    }

    public void setReformUserName(String reformUserName) {
        this.reformUserName = reformUserName;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public List<PersonInfoEntity> getCheckUserList() {
        return checkUserList;
    }

    public void setCheckUserList(List<PersonInfoEntity> checkUserList) {
        this.checkUserList = checkUserList;
    }

    public List<PersonInfoEntity> getEcopyUserList() {
        return ecopyUserList;
    }

    public void setEcopyUserList(List<PersonInfoEntity> ecopyUserList) {
        this.ecopyUserList = ecopyUserList;
    }

    public List<PersonInfoEntity> getScopyUserList() {
        return scopyUserList;
    }

    public void setScopyUserList(List<PersonInfoEntity> scopyUserList) {
        this.scopyUserList = scopyUserList;
    }

    public List<TableLarItemEntity> getUserTableList() {
        return userTableList;
    }

    public void setUserTableList(List<TableLarItemEntity> userTableList) {
        this.userTableList = userTableList;
    }
}
