/*
 * Holds the full detail of one patrol check: header data, the creator, overall rectification
 * terms, a reform order, check users, the problem list, two copied-user lists, and id arrays for
 * copied users to add and to remove. Apart from plain accessors, getEmptyInput is the only method
 * with logic. It validates the problem list and the overall reform fields against the logged-in
 * user id, which it reads from SharedPreferencesManager. reformOrder and the two id arrays start
 * non-null, while checkUserList, problemList and both CopyUser lists stay null until they are set.
 */
package com.ellelor.csms.model.entity.patroldetail;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class PatrolDetailInfo {
    private String id;
    private String projectId;
    private String checkBeginTime;
    private String managerUserId;
    private String managerUserName;
    private String projectNameTree;
    private String checkCreateTime;
    private String checkCreateUserName;
    private String acceptanceFrom;
    private String acceptanceTitle;
    private String acceptanceStatusId;
    private String checkCreateUserId;
    private String remark;
    private String reformUserName;
    private String reformUserId;
    private String reformLastTime;
    private String reformStandards;
    private String acceptanceTypeName;
    /**
     * getEmptyInput never reads this single LiveProblem; it validates only the records in
     * problemList.
     */
    private LiveProblem safetyProblemInfo;
    private String isSignComplete;
    private String acceptanceTypeId;
    private String isSubmit;
    private String acceptanceTypeColor;
    /**
     * Created up front, so getReformOrder returns a usable object until a setter replaces it,
     * possibly with null.
     */
    private ReformOrder reformOrder = new ReformOrder();
    private List<CheckUser> checkUserList;
    private List<LiveProblem> problemList;
    private List<CopyUser> ecopyUserList;
    private List<CopyUser> scopyUserList;
    private List<String> copyUserArray = new ArrayList<String>();
    /**
     * Starts empty, like copyUserArray. Both setters store the caller's list by reference, so the
     * caller and this detail edit the same list.
     */
    private List<String> delCopyUserArray = new ArrayList<>();

    public void setAcceptanceTitle(String acceptanceTitle) {
        this.acceptanceTitle = acceptanceTitle;
    }

    public String getAcceptanceTitle() {
        return acceptanceTitle;
    }

    public void setAcceptanceStatusId(String acceptanceStatusId) {
        this.acceptanceStatusId = acceptanceStatusId;
    }

    public String getAcceptanceStatusId() {
        return acceptanceStatusId;
    }

    public void setAcceptanceFrom(String acceptanceFrom) {
        this.acceptanceFrom = acceptanceFrom;
    }

    public String getAcceptanceFrom() {
        return acceptanceFrom;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setCheckCreateTime(String checkCreateTime) {
        this.checkCreateTime = checkCreateTime;
    }

    public String getCheckCreateTime() {
        return checkCreateTime;
    }

    public void setIsSignComplete(String isSignComplete) {
        this.isSignComplete = isSignComplete;
    }

    public String getIsSignComplete() {
        return isSignComplete;
    }

    public void setProjectNameTree(String projectNameTree) {
        this.projectNameTree = projectNameTree;
    }

    public String getProjectNameTree() {
        return projectNameTree;
    }

    public void setManagerUserId(String managerUserId) {
        this.managerUserId = managerUserId;
    }

    public String getManagerUserId() {
        return managerUserId;
    }

    public void setCheckBeginTime(String checkBeginTime) {
        this.checkBeginTime = checkBeginTime;
    }

    public String getCheckBeginTime() {
        return checkBeginTime;
    }
    /**
     * ecopyUserList and scopyUserList start null, and getEmptyInput reads neither of them. The
     * copied users that can block validation come from each LiveProblem's own copyUserList.
     */
    public List<CopyUser> getEcopyUserList() {
        return ecopyUserList;
    }

    public void setEcopyUserList(List<CopyUser> ecopyUserList) {
        this.ecopyUserList = ecopyUserList;
    }
    public void setReformOrder(ReformOrder reformOrder) {
        this.reformOrder = reformOrder;
    }

    public ReformOrder getReformOrder() {
        return reformOrder;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCheckCreateUserId(String checkCreateUserId) {
        this.checkCreateUserId = checkCreateUserId;
    }

    public String getCheckCreateUserId() {
        return checkCreateUserId;
    }
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
    public void setManagerUserName(String managerUserName) {
        this.managerUserName = managerUserName;
    }

    public String getManagerUserName() {
        return managerUserName;
    }
    public List<CheckUser> getCheckUserList() {
        return checkUserList;
    }

    public void setCheckUserList(List<CheckUser> checkUserList) {
        this.checkUserList = checkUserList;
    }
    public String getCheckCreateUserName() {
        return checkCreateUserName;
    }

    public void setCheckCreateUserName(String checkCreateUserName) {
        this.checkCreateUserName = checkCreateUserName;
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

    public String getReformLastTime() {
        return reformLastTime;
    }

    public void setReformLastTime(String reformLastTime) {
        this.reformLastTime = reformLastTime;
    }

    public List<LiveProblem> getProblemList() {
        return problemList;
    }

    public void setProblemList(List<LiveProblem> problemList) {
        this.problemList = problemList;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public List<String> getCopyUserArray() {
        return copyUserArray;
    }

    public void setCopyUserArray(List<String> copyUserArray) {
        this.copyUserArray = copyUserArray;
    }

    public List<String> getDelCopyUserArray() {
        return delCopyUserArray;
    }

    public void setDelCopyUserArray(List<String> delCopyUserArray) {
        this.delCopyUserArray = delCopyUserArray;
    }

    public String getAcceptanceTypeName() {
        return acceptanceTypeName;
    }

    public void setAcceptanceTypeName(String acceptanceTypeName) {
        this.acceptanceTypeName = acceptanceTypeName;
    }

    public String getAcceptanceTypeId() {
        return acceptanceTypeId;
    }

    public void setAcceptanceTypeId(String acceptanceTypeId) {
        this.acceptanceTypeId = acceptanceTypeId;
    }

    public String getReformUserName() {
        return reformUserName;
    }

    public void setReformUserName(String reformUserName) {
        this.reformUserName = reformUserName;
    }

    public String getAcceptanceTypeColor() {
        return acceptanceTypeColor;
    }

    public void setAcceptanceTypeColor(String acceptanceTypeColor) {
        this.acceptanceTypeColor = acceptanceTypeColor;
    }

    public List<CopyUser> getScopyUserList() {
        return scopyUserList;
    }

    public void setScopyUserList(List<CopyUser> scopyUserList) {
        this.scopyUserList = scopyUserList;
    }

    // 返回首个校验失败的提示；"1000" 表示有抄送人尚未推送；全部通过返回空串
    public String getEmptyInput(int flag){
        // Read on every call. If this is null, equals with a null argument returns false, so no
        // record's checkUserId and no checkCreateUserId match it. The per-user and creator checks
        // are then skipped, and only the push and empty-list rules can fail.
        String mUserId = SharedPreferencesManager.getString("user_id");
            // Flags above 1 run the full rule set in order: per-record checks for the current
            // user, the unpushed copy-user check for flags 2 and 3, the empty-list check for flag
            // 3, and finally the creator's overall terms when acceptanceFrom is "2". Flags of 4
            // and above skip the middle two steps. Flags of 1 or below, including 0 and negative
            // values, run only the unpushed check in the else branch.
            if(flag > 1){
                if(problemList != null && problemList.size() > 0){
                    for(LiveProblem liveRecord : problemList){
                        // Only records whose checker is the current user are checked, so another
                        // checker's incomplete entries never block this user. Example: flag 2 with
                        // one record by this user, content filled and result empty, returns the
                        // result message before any reform or push rule is reached.
                        if(liveRecord.getCheckUserId().equals(mUserId)) {
                            if (StringUtils.isEmpty(liveRecord.getCheckContent())) {
                                return "检查内容不能为空";
                            }
                            if (StringUtils.isEmpty(liveRecord.getCheckResult())) {
                                return "检查结果不能为空";
                            }
                        }

                        //来源为 "1" 时 校验当前检查人的整改信息
                        if (acceptanceFrom.equals("1") && liveRecord.getCheckUserId().equals(mUserId)) {
                            // These rectification fields are required only when acceptanceFrom is
                            // "1". acceptanceFrom must be non-null here, because equals is called
                            // on it for every record.
                            if (StringUtils.isEmpty(liveRecord.getReformTeamId())) {
                                return "整改方不能为空";
                            }

                            if (StringUtils.isEmpty(liveRecord.getReformLastTime())) {
                                return "整改期限不能为空";
                            }
                            if (StringUtils.isEmpty(liveRecord.getReformStandards())) {
                                return "整改要求不能为空";
                            }
                        }
                    }

                }

                //有抄送人但尚未推送的问题
                if(flag == 2 || flag == 3){
                    // Runs after the per-record loop, so a missing-field message takes priority
                    // over "1000" even when the same record also has unpushed copied users.
                    if (problemList != null && problemList.size() > 0) {
                        for (LiveProblem liveRecord : problemList) {
                            if (liveRecord.getCopyUserList() != null && liveRecord.getCopyUserList().size() > 0) {
                                if( !liveRecord.isPush()) {
                                    return "1000";
                                }
                            }
                        }
                    }
                }

                if (flag == 3) {

                    // Placed after the push check. With a null or empty list that check cannot
                    // fire, so flag 3 on an empty detail returns this message.
                    if(problemList == null || problemList.size() == 0){
                        return "请添加现场巡检内容";
                    }
                }

                //来源为 "2" 时 由创建人填写总整改信息
                if(acceptanceFrom.equals("2")){
                    // Only the creator must supply the overall deadline, requirements and
                    // responsible user, so checkCreateUserId must be non-null when acceptanceFrom
                    // is "2". acceptanceFrom itself is dereferenced here for every flag above 1,
                    // even when the problem list is empty. These checks run last, so any
                    // problem-level message is returned first.
                    if(checkCreateUserId.equals(mUserId)){
                        if (StringUtils.isEmpty(reformLastTime)) {
                            return "请填写总改整期限";
                        }
                        if (StringUtils.isEmpty(reformStandards)) {
                            return "请填写总整改要求";
                        }
                        if (StringUtils.isEmpty(reformUserId)) {
                            return "请填写项目部总责任人";
                        }
                    }
                }
            }else{
                if(problemList != null && problemList.size() > 0){
                    for(LiveProblem liveRecord : problemList) {
                        //有抄送人但尚未推送的问题
                        if (liveRecord.getCopyUserList() != null && liveRecord.getCopyUserList().size() > 0) {
                            // Applies the same unpushed rule as the flag 2 and 3 branch but
                            // without any field checks, so a low flag fails only on copied users
                            // that have not been pushed.
                            if( !liveRecord.isPush()) {
                                return "1000";
                            }
                        }
                    }
                }
            }
        return "";
    }

    public LiveProblem getSafetyProblemInfo() {
        return safetyProblemInfo;
    }

    public void setSafetyProblemInfo(LiveProblem safetyProblemInfo) {
        this.safetyProblemInfo = safetyProblemInfo;
    }
}
