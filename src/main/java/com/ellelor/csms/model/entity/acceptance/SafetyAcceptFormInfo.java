/*
 * Is one acceptance form, used both as the server answer and as the JSON kept for offline use.
 * Gson builds it through the implicit no-argument constructor, so the field initializers run.
 * Because of this, the four child lists stay empty rather than null when the JSON leaves their
 * keys out, and they become null only if the JSON gives an explicit null. The list getters return
 * the live lists, not copies, so editing a returned list edits the form itself. regionNameTree,
 * batchNo and projectPeriodId have no accessors here. They live on only through serializing and
 * re-reading the JSON.
 */
package com.ellelor.csms.model.entity.acceptance;

import java.util.ArrayList;
import java.util.List;

/**
 * An acceptance form (验收单) as the server sends it and as the offline table keeps it (JSON).
 * regionNameTree, batchNo and projectPeriodId are carried only so that the offline list, which reads
 * the same JSON as ProjectStageEntity, shows them and opens the form with its period.
 */
public class SafetyAcceptFormInfo {

    private String id;
    private String projectPeriodId;
    private String regionNameTree;
    /**
     * Is an int, so a form whose JSON lacks the key reads back as batch 0.
     */
    private int batchNo;
    private String regionName;
    private String procedureName;
    private String procedureId;
    private String createTime;
    private String createTeamUserName;
    private String acceptancePersonName;
    private String safetyCheckTime;
    private String remark;
    private String supervisorCompany;
    /**
     * Each company, contract and team value is stored as a name plus a separate id, and the
     * setters change only one of them. Setting a name does not update its id, so a change must set
     * both.
     */
    private String supervisorCompanyId;
    private String contractingPro;
    private String contractingProId;
    private String constructionTeam;
    private String constructionTeamId;
    /**
     * Is kept as text, exactly as the server sends it, with no parsing into a number or flag.
     */
    private String totalCheckResult;
    private String batchStatusId;
    /**
     * Client side only: "line" for a form from the server, "offline" for one built from local data.
     */
    private String isOfflineDetail;
    /**
     * Starts as an empty list so that readers can iterate without a null check. Setting the key to
     * null in the JSON would undo this.
     */
    private List<AcceptanceItemInfo> safetyAcceptanceItemList = new ArrayList<>();
    private List<SafetyOtherItemInfo> safetyOtherItemList = new ArrayList<>();
    private List<SelectedSignInfo> selectedSignList = new ArrayList<>();
    private List<AcceptanceAttach> acceptanceAttach = new ArrayList<>();
    /**
     * The signers as downloaded, kept when the form is cached offline.
     */
    private List<SelectedSignInfo> oldPersons;

    public String getId() {
        return id;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getProcedureId() {
        return procedureId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTeamUserName() {
        return createTeamUserName;
    }

    public String getAcceptancePersonName() {
        return acceptancePersonName;
    }

    public String getSafetyCheckTime() {
        return safetyCheckTime;
    }

    public void setSafetyCheckTime(String safetyCheckTime) {
        this.safetyCheckTime = safetyCheckTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getSupervisorCompany() {
        return supervisorCompany;
    }

    public void setSupervisorCompany(String supervisorCompany) {
        this.supervisorCompany = supervisorCompany;
    }

    public String getSupervisorCompanyId() {
        return supervisorCompanyId;
    }

    public void setSupervisorCompanyId(String supervisorCompanyId) {
        this.supervisorCompanyId = supervisorCompanyId;
    }

    public String getContractingPro() {
        return contractingPro;
    }

    public void setContractingPro(String contractingPro) {
        this.contractingPro = contractingPro;
    }

    public String getContractingProId() {
        return contractingProId;
    }

    public void setContractingProId(String contractingProId) {
        this.contractingProId = contractingProId;
    }

    public String getConstructionTeam() {
        return constructionTeam;
    }

    public void setConstructionTeam(String constructionTeam) {
        this.constructionTeam = constructionTeam;
    }

    public String getConstructionTeamId() {
        return constructionTeamId;
    }

    public void setConstructionTeamId(String constructionTeamId) {
        this.constructionTeamId = constructionTeamId;
    }

    public String getTotalCheckResult() {
        return totalCheckResult;
    }

    public void setTotalCheckResult(String totalCheckResult) {
        this.totalCheckResult = totalCheckResult;
    }

    public String getBatchStatusId() {
        return batchStatusId;
    }

    public void setBatchStatusId(String batchStatusId) {
        this.batchStatusId = batchStatusId;
    }

    public String getIsOfflineDetail() {
        return isOfflineDetail;
    }

    public void setIsOfflineDetail(String isOfflineDetail) {
        this.isOfflineDetail = isOfflineDetail;
    }

    public List<AcceptanceItemInfo> getSafetyAcceptanceItemList() {
        return safetyAcceptanceItemList;
    }

    public List<SafetyOtherItemInfo> getSafetyOtherItemList() {
        return safetyOtherItemList;
    }

    public List<SelectedSignInfo> getSelectedSignList() {
        return selectedSignList;
    }

    public List<AcceptanceAttach> getAcceptanceAttach() {
        return acceptanceAttach;
    }

    /**
     * Can return null, unlike the four other list getters.
     */
    public List<SelectedSignInfo> getOldPersons() {
        return oldPersons;
    }

    public void setOldPersons(List<SelectedSignInfo> oldPersons) {
        this.oldPersons = oldPersons;
    }
}
