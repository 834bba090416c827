/*
 * Carries one problem raised against an item of an acceptance table. It records who must rectify
 * it and in which team, the judging standard, what was checked and what was found, the
 * rectification deadline and a list of image strings. It holds no logic: each field is a plain
 * String or list read and written through its own accessor pair. Its reform and check fields share
 * names with those on RepairEntity.
 */
package com.ellelor.csms.model.entity.repair;

import java.util.List;

public class LanchProblemInfo {


    /**
     * 验收表中的id
     */
    private String acceptanceTableItemId;
    /**
     * 整改人id
     */
    private String reformUserId;
    /**
     * 整改人
     */
    private String reformUserName;
    /**
     * 整改班组id
     */
    private String reformTeamId;
    /**
     * 判定标准
     */
    private String reformStandards;
    /**
     * 检查内容
     */
    private String checkContent;
    /**
     * 检查结果
     */
    private String checkResult;
    /**
     * 整改期限
     */
    private String reformLastTime;
    /**
     * 图片集合
     */
    private List<String> attachList;

    public String getReformStandards() {
        return reformStandards;
    }

    public void setReformStandards(String reformStandards) {
        this.reformStandards = reformStandards;
    }

    public String getReformTeamId() {
        return reformTeamId;
    }

    public void setReformTeamId(String reformTeamId) {
        this.reformTeamId = reformTeamId;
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

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setAcceptanceTableItemId(String acceptanceTableItemId) {
        this.acceptanceTableItemId = acceptanceTableItemId;
    }

    public String getAcceptanceTableItemId() {
        return acceptanceTableItemId;
    }

    /**
     * The deadline is kept as an unparsed String, so nothing here checks its format or ordering.
     */
    public void setReformLastTime(String reformLastTime) {
        this.reformLastTime = reformLastTime;
    }

    public String getReformLastTime() {
        return reformLastTime;
    }

    /**
     * Stores the caller's list reference as given. attachList has no initializer and stays null
     * until this is called, so readers of getAttachList must allow for null.
     */
    public void setAttachList(List<String> attachList) {
        this.attachList = attachList;
    }

    public List<String> getAttachList() {
        return attachList;
    }

}
