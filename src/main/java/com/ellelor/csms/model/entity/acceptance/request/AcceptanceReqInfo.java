/*
 * Carries the contents of a safety acceptance form: ids and display texts for the units and team,
 * other and daily acceptance items, attachment and signature lists, the check time, remark and
 * flow status. Before submitting, getEmptyInput checks the fields and returns an empty string when
 * they pass or the first message to show. It also resets the hasResult and hasConclusion flags on
 * daily items that pass or are skipped. clearSubmitReqInfo nulls a fixed set of fields and keeps
 * the ids, item lists and status.
 */
package com.ellelor.csms.model.entity.acceptance.request;

import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.acceptance.AcceptanceAttach;
import com.ellelor.csms.model.entity.acceptance.SelectedSignInfo;

import java.util.List;

/**
 * @desc 安全验收模块提交内容封装类
 */
public class AcceptanceReqInfo {
	
	/*
	 * 日常验收批次对象(id)
	 */
	private String id;
	
	/*
	 * 建设单位(id)
	 */
	private String contractingProId;
	
	/*
	 * 监理单位(id)
	 */
	private String supervisorCompanyId;
	
	/*
	 * 参验班组(id)
	 */
	private String constructionTeamId;
	
	/*
	 * 验收状态(合格或不合格)
	 */
	private String totalCheckResult;
	
	/*
	 * 流程状态(id)
	 */
	private String batchStatusId;
	
	/*
	 * 其他验收项(直行、协同施工、危大工程、新工艺新)
	 */
	private List<SafetyOtherItem> safetyOtherItem;
	
	/*
	 * 日常验收项
	 */
	private List<SafetyAcceptanceItem> safetyAcceptanceItem;
	
	/*
	 * 附件
	 */
	private List<AcceptanceAttach> acceptanceAttach;
	
	/*
	 * 建设单位
	 */
	private String contractingProTxt;
	
	/*
	 * 监理单位
	 */
	private String supervisorCompanyTxt;
	
	/*
	 * 施工班组
	 */
	private String constructionTeamTxt;
	
	/*
	 * 签名List
	 */
	private List<SelectedSignInfo> selectedSignList;
	
	/*
	 * 需要上传的附件
	 */
	private List<AcceptanceAttach> acceptAttach;
	
	/*
	 * 需要添加的附件类型code
	 */
	private List<String> addList;
	
	/*
	 * 需要删除的附件类型code
	 */
	private List<String> delList;

	/*
	 * 安全验收时间
	 */
	private String safetyCheckTime;
	
	/*
	 * 安全验收备注
	 */
	private String remark;
	
	/*
	 * 附件网络path
	 */
	private List<String> attachPaths;
	
	/*
	 * 是否是跳过
	 */
	private String jumpStatus;
	
	/*
	 * 无验收原因
	 */
	private String noAcceptance;
	
	/*
	 * 排序
	 */
	private int number;
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public void setContractingProId(String contractingProId) {
		this.contractingProId = contractingProId;
	}
	
	public String getContractingProId() {
		return contractingProId;
	}
	
	public void setSupervisorCompanyId(String supervisorCompanyId) {
		this.supervisorCompanyId = supervisorCompanyId;
	}
	
	public String getSupervisorCompanyId() {
		return supervisorCompanyId;
	}
	
	public void setConstructionTeamId(String constructionTeamId) {
		this.constructionTeamId = constructionTeamId;
	}
	
	public String getConstructionTeamId() {
		return constructionTeamId;
	}
	
	public void setTotalCheckResult(String totalCheckResult) {
		this.totalCheckResult = totalCheckResult;
	}
	
	public String getTotalCheckResult() {
		return totalCheckResult;
	}
	
	/**
	 * The value stored here decides whether getEmptyInput runs its checks; only "29" triggers
	 * them.
	 */
	public void setBatchStatusId(String batchStatusId) {
		this.batchStatusId = batchStatusId;
	}
	
	public String getBatchStatusId() {
		return batchStatusId;
	}

	public List<SafetyOtherItem> getSafetyOtherItem() {
		return safetyOtherItem;
	}

	public void setSafetyOtherItem(List<SafetyOtherItem> safetyOtherItem) {
		this.safetyOtherItem = safetyOtherItem;
	}

	public List<SafetyAcceptanceItem> getSafetyAcceptanceItem() {
		return safetyAcceptanceItem;
	}

	public void setSafetyAcceptanceItem(List<SafetyAcceptanceItem> safetyAcceptanceItem) {
		this.safetyAcceptanceItem = safetyAcceptanceItem;
	}

	/**
	 * acceptanceAttach and acceptAttach are separate lists, and clearSubmitReqInfo nulls only
	 * acceptAttach.
	 */
	public void setAcceptanceAttach(List<AcceptanceAttach> acceptanceAttach) {
		this.acceptanceAttach = acceptanceAttach;
	}

	public List<AcceptanceAttach> getAcceptanceAttach() {
		return acceptanceAttach;
	}

	public String getContractingProTxt() {
		return contractingProTxt;
	}

	public void setContractingProTxt(String contractingProTxt) {
		this.contractingProTxt = contractingProTxt;
	}

	public String getSupervisorCompanyTxt() {
		return supervisorCompanyTxt;
	}

	public void setSupervisorCompanyTxt(String supervisorCompanyTxt) {
		this.supervisorCompanyTxt = supervisorCompanyTxt;
	}

	public String getConstructionTeamTxt() {
		return constructionTeamTxt;
	}

	public void setConstructionTeamTxt(String constructionTeamTxt) {
		this.constructionTeamTxt = constructionTeamTxt;
	}

	public List<SelectedSignInfo> getSelectedSignList() {
		return selectedSignList;
	}

	public void setSelectedSignList(List<SelectedSignInfo> selectedSignList) {
		this.selectedSignList = selectedSignList;
	}

	public List<AcceptanceAttach> getAcceptAttach() {
		return acceptAttach;
	}

	public void setAcceptAttach(List<AcceptanceAttach> acceptAttach) {
		this.acceptAttach = acceptAttach;
	}

	/**
	 * addList and delList are only stored and returned here and are kept by clearSubmitReqInfo.
	 */
	public void setAddList(List<String> addList) {
		this.addList = addList;
	}

	public List<String> getAddList() {
		return addList;
	}

	public void setDelList(List<String> delList) {
		this.delList = delList;
	}

	public List<String> getDelList() {
		return delList;
	}

	public void setSafetyCheckTime(String safetyCheckTime) {
		this.safetyCheckTime = safetyCheckTime;
	}

	public String getSafetyCheckTime() {
		return safetyCheckTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public List<String> getAttachPaths() {
		return attachPaths;
	}

	public void setAttachPaths(List<String> attachPaths) {
		this.attachPaths = attachPaths;
	}

	public String getJumpStatus() {
		return jumpStatus;
	}

	public void setJumpStatus(String jumpStatus) {
		this.jumpStatus = jumpStatus;
	}

	public String getNoAcceptance() {
		return noAcceptance;
	}

	public void setNoAcceptance(String noAcceptance) {
		this.noAcceptance = noAcceptance;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/*
	 * 1.检测是否输入完整
	 * 2.根据内容不为null则为输入完整，其他为输错
	 * 3.在施工班组  验收结论  无要求进行非空校验
	 */
	public String getEmptyInput() {
		// The empty string means every check passed; any other return value is the message to
		// show.
		String result = "";
		// For any status other than "29" all checks are skipped, but the hasConclusion and
		// hasResult flags on every daily item are still reset. This loop throws
		// NullPointerException if safetyAcceptanceItem is null.
		if(!"29".equals(batchStatusId)){
			for(SafetyAcceptanceItem item : safetyAcceptanceItem){
				item.setHasConclusion(null);
				item.setHasResult(null);
			}
			return result;
		}
		// The checks run in a fixed order: time, team, then supervisor company. Only the first
		// missing value is reported, so a form missing both the time and the team gets the time
		// message.
		if(StringUtils.isEmpty(safetyCheckTime)){
			return "请选择验收时间";
		}
		if(StringUtils.isEmpty(constructionTeamId)){
			return "请选择施工班组";
		}
		if(StringUtils.isEmpty(supervisorCompanyId)){
			return "请选择总承包";
		}
		// With status "29" each other item needs a non-empty checked result, and safetyOtherItem
		// must not be null.
		for(SafetyOtherItem acceptanceItem : safetyOtherItem){
			if(StringUtils.isEmpty(acceptanceItem.getCheckedResult())){
				return "其他验收项请填写完整";
			}
		}
		//日常验收
		for(SafetyAcceptanceItem acceptanceItem : safetyAcceptanceItem){
			// An item fails only when it is selected (isSelected 1), requires a result (hasResult
			// "1") and has an empty checked result. For example, hasResult "1", isSelected 1 and
			// checkedResult "" returns the message. The same item with isSelected 0 falls to the
			// else branch.
			if("1".equals(acceptanceItem.getHasResult()) && 
					StringUtils.isEmpty(acceptanceItem.getCheckedResult()) && 
							acceptanceItem.getIsSelected()==1){
				return "验收项未填写完整";
			}else if("1".equals(acceptanceItem.getHasConclusion()) && 
					StringUtils.isEmpty(acceptanceItem.getCheckedConclusion()) && 
							acceptanceItem.getIsSelected()==1){
				return "验收项未填写完整";
			}else{
				// Flags are reset only on items that pass. The loop returns at the first failing
				// item, so that item and every item after it keep their flags.
				acceptanceItem.setHasConclusion(null);
				acceptanceItem.setHasResult(null);
			}
		}
		return result;
	}

	/**
	 * Nulls the signature list, the attachments to upload, the attachment paths, the three display
	 * texts, noAcceptance and jumpStatus. Ids, the item lists, acceptanceAttach, addList, delList,
	 * safetyCheckTime, remark, batchStatusId and number are left unchanged.
	 */
	public void clearSubmitReqInfo(){
		selectedSignList = null;
		acceptAttach = null;
		attachPaths = null;
		contractingProTxt = null;
		supervisorCompanyTxt = null;
		constructionTeamTxt = null;
		noAcceptance = null;
		jumpStatus = null;
	}
	
}
