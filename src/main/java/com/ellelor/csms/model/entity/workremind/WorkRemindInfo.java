/*
 * Holds one reminder or notice for display, readable only through getters. With no setters, its
 * fields are filled from outside the class only by reflection. Every field is a string except
 * attachList, which carries AttachPic items. Times, status values and the colour stay raw text for
 * the screens to interpret.
 */
package com.ellelor.csms.model.entity.workremind;

import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import java.util.List;

/**
 * A work reminder / notice (通知, 告警, 抄送) as the home page and message lists show it.
 */
public class WorkRemindInfo {

    /**
     * Any field that was never filled reads as null, so callers must check before using it as
     * text.
     */
    private String id;
    private String projectNameTree;
    private String acceptanceTypeId;
    private String acceptanceTypeName;
    /**
     * The colour is kept as text; parsing it into a colour value is left to the caller.
     */
    private String acceptanceTypeColor;
    private String acceptanceTitle;
    private String acceptanceInfoId;
    private String checkContent;
    private String checkResult;
    private String checkBeginTime;
    private String createTime;
    private String createUserName;
    /**
     * readStatus and notifyType are free strings; nothing here limits them to a fixed set of
     * values.
     */
    private String readStatus;
    private String notifyType;
    private String title;
    private String content;
    private String dataFrom;
    private String keywords;
    private String reformUserName;
    private String reformLastTime;
    /**
     * Returned as the stored list; null when no attachments were filled in.
     */
    private List<AttachPic> attachList;

    public String getId() {
        return id;
    }

    public String getProjectNameTree() {
        return projectNameTree;
    }

    public String getAcceptanceTypeId() {
        return acceptanceTypeId;
    }

    public String getAcceptanceTypeName() {
        return acceptanceTypeName;
    }

    public String getAcceptanceTypeColor() {
        return acceptanceTypeColor;
    }

    public String getAcceptanceTitle() {
        return acceptanceTitle;
    }

    public String getAcceptanceInfoId() {
        return acceptanceInfoId;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public String getCheckBeginTime() {
        return checkBeginTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDataFrom() {
        return dataFrom;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getReformUserName() {
        return reformUserName;
    }

    public String getReformLastTime() {
        return reformLastTime;
    }

    public List<AttachPic> getAttachList() {
        return attachList;
    }
}
