/*
 * Holds the state of one rectification record: the problem code, project tree, check content and
 * result, who must rectify it and by when, the rectification and recheck outcome, and picture
 * lists for the problem and for the rectification. Apart from isInputFilsh, the members are plain
 * accessors over independent fields. isInputFilsh is derived on each read from reformUserId,
 * reformLastTime and reformStandards. Flags such as isOfflineOperate, offlineType, arrowType and
 * isSpread are only stored for callers and are not interpreted here.
 */
package com.ellelor.csms.model.entity.repair;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;

import java.util.ArrayList;
import java.util.List;

public class RepairEntity {

    private String id;
    private String reformUserId;
    private String operatUserId;
    private String reformUserName;
    /**
     * Starts as an empty list, so a freshly built entity can be appended to without a null check.
     * setReformPicArray can still replace it with any list, including null.
     */
    private List<String> reformPicArray = new ArrayList<>();
    private String checkBeginTime;
    private String checkUserName;
    /**
     * Backing value for isInputFilsh. Whatever setInputFilsh stores here is overwritten the next
     * time isInputFilsh is read.
     */
    private boolean isInputFilsh;
    /**
     * 用来区分离线操作问题还是在线问题
     */
    private boolean isOfflineOperate = false;
    /**
     * Defaults to false, so a record counts as an online problem unless setOfflineOperate(true) is
     * called.
     */
    public boolean isOfflineOperate() {
        return isOfflineOperate;
    }

    public void setOfflineOperate(boolean offlineOperate) {
        isOfflineOperate = offlineOperate;
    }



    private String reformTeamId;
    /**
     * Primitive int, so an unset count reads as 0 and cannot be told apart from an explicit zero.
     */
    private int reformTimes;
    private String reformLastTime;
    private String refromCheckTime;
    private String reformExecuteTime;
    private String reformCheckUserName;
    private String projectId;
    /**
     * Null until setReformPicList is called, unlike reformPicArray, which starts empty. Callers
     * iterating this list must check for null.
     */
    private List<AttachPic> reformPicList;
    private String checkContent;
    private String checkResult;
    private String reformStatus;

    private String reformCheckResult;
    private String reformExecuteRemark;
    private String reformTeamName;
    private String reformCheckSuggestion;

    /**
     * arrowType and offlineType are only stored for callers; nothing in this class reads them.
     */
    private boolean arrowType;
    private String offlineType;
    public String getOfflineType() {
        return offlineType;
    }

    public void setOfflineType(String offlineType) {
        this.offlineType = offlineType;
    }

    public boolean isArrowType() {
        return arrowType;
    }

    public void setArrowType(boolean arrowType) {
        this.arrowType = arrowType;
    }




    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getReformCheckSuggestion() {
        return reformCheckSuggestion;
    }

    public void setReformCheckSuggestion(String reformCheckSuggestion) {
        this.reformCheckSuggestion = reformCheckSuggestion;
    }

    public String getReformCheckResult() {
        return reformCheckResult;
    }

    public void setReformCheckResult(String reformCheckResult) {
        this.reformCheckResult = reformCheckResult;
    }

    public String getReformExecuteRemark() {
        return reformExecuteRemark;
    }

    public void setReformExecuteRemark(String reformExecuteRemark) {
        this.reformExecuteRemark = reformExecuteRemark;
    }

    public String getReformTeamName() {
        return reformTeamName;
    }

    public void setReformTeamName(String reformTeamName) {
        this.reformTeamName = reformTeamName;
    }

    public String getReformTeamId() {
        return reformTeamId;
    }

    public void setReformTeamId(String reformTeamId) {
        this.reformTeamId = reformTeamId;
    }

    public int getReformTimes() {
        return reformTimes;
    }

    public void setReformTimes(int reformTimes) {
        this.reformTimes = reformTimes;
    }

    public String getReformLastTime() {
        return reformLastTime;
    }

    public String getRefromCheckTime() {
        return refromCheckTime;
    }

    public void setRefromCheckTime(String refromCheckTime) {
        this.refromCheckTime = refromCheckTime;
    }

    public String getReformExecuteTime() {
        return reformExecuteTime;
    }

    public void setReformExecuteTime(String reformExecuteTime) {
        this.reformExecuteTime = reformExecuteTime;
    }

    /**
     * One of the three fields that isInputFilsh requires to be non-empty.
     */
    public void setReformLastTime(String reformLastTime) {
        this.reformLastTime = reformLastTime;
    }

    public List<AttachPic> getReformPicList() {
        return reformPicList;
    }

    public void setReformPicList(List<AttachPic> reformPicList) {
        this.reformPicList = reformPicList;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public String getReformStatus() {
        return reformStatus;
    }

    public void setReformStatus(String reformStatus) {
        this.reformStatus = reformStatus;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    /**
     * Like reformPicList, this starts as null rather than as an empty list.
     */
    private List<AttachPic> problemPicList;

    public List<AttachPic> getProblemPicList() {
        return problemPicList;
    }

    public void setProblemPicList(List<AttachPic> problemPicList) {
        this.problemPicList = problemPicList;
    }

    private String problemCode;

    public String getProblemCode() {
        return problemCode;
    }

    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    private String projectNameTree;
    public String getProjectNameTree() {
        return projectNameTree;
    }

    public void setProjectNameTree(String projectNameTree) {
        this.projectNameTree = projectNameTree;
    }

    private String reformStandards;
    public String getReformStandards() {
        return reformStandards;
    }

    /**
     * reformStandards is the third field that isInputFilsh requires, alongside reformUserId and
     * reformLastTime.
     */
    public void setReformStandards(String reformStandards) {
        this.reformStandards = reformStandards;
    }

    private String perfectUserId;
    public String getPerfectUserId() {
        return perfectUserId;
    }

    public void setPerfectUserId(String perfectUserId) {
        this.perfectUserId = perfectUserId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperatUserId() {
        return operatUserId;
    }

    public void setOperatUserId(String operatUserId) {
        this.operatUserId = operatUserId;
    }

    public String getReformUserName() {
        return reformUserName;
    }

    public void setReformUserName(String reformUserName) {
        this.reformUserName = reformUserName;
    }

    public String getReformUserId() {
        return reformUserId;
    }

    public void setReformUserId(String reformUserId) {
        this.reformUserId = reformUserId;
    }

    public List<String> getReformPicArray() {
        return reformPicArray;
    }

    public String getCheckBeginTime() {
        return checkBeginTime;
    }

    public void setCheckBeginTime(String checkBeginTime) {
        this.checkBeginTime = checkBeginTime;
    }

    public String getReformCheckUserName() {
        return reformCheckUserName;
    }

    public void setReformCheckUserName(String reformCheckUserName) {
        this.reformCheckUserName = reformCheckUserName;
    }

    public void setReformPicArray(List<String> reformPicArray) {
        this.reformPicArray = reformPicArray;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    /**
     * Recomputes completion on every call and writes it into the field before returning it. The
     * result is false when any of reformUserId, reformLastTime or reformStandards is empty
     * according to StringUtils.isEmpty, and true otherwise. For example, with reformUserId "u1"
     * and reformStandards "s" set but reformLastTime never set, the result is false; setting
     * reformLastTime to a non-empty string makes the next call return true.
     */
    public boolean isInputFilsh() {
        if (StringUtils.isEmpty(reformUserId) || StringUtils.isEmpty(reformLastTime) || StringUtils.isEmpty(reformStandards)) {
            isInputFilsh = false;
        } else {
            isInputFilsh = true;
        }
        return isInputFilsh;
    }

    /**
     * The stored value lasts only until the next isInputFilsh call, which replaces it with the
     * value derived from the three required fields.
     */
    public void setInputFilsh(boolean inputFilsh) {
        isInputFilsh = inputFilsh;
    }

    private boolean isSpread;

    public boolean isSpread(boolean b) {
        return isSpread;
    }

    public void setSpread(boolean spread) {
        isSpread = spread;
    }
}
