/*
 * Describes one on-site problem record inside a patrol: its check content and result, the assigned
 * rectification user and team, the deadline, the region, attachments and copied users. It is
 * Serializable, so the AttachPic and CopyUser list elements must be serializable as well for
 * writing to succeed. The four lists start empty, and each list setter stores the reference it is
 * given. PatrolDetailInfo.getEmptyInput reads checkUserId, checkContent, checkResult, the reform
 * fields, copyUserList and isPush to decide whether a detail passes validation.
 */
package com.ellelor.csms.model.entity.patroldetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveProblem implements Serializable {
	private String id;
	private String acceptanceTableItemId;
	private String checkTime;
	private String checkContent;
	private String reformUserId;
	private String reformTeamId;
	private String reformStandards;
	private String reformLastTime;
	/**
	 * getEmptyInput compares this with the current user id by calling equals on it. It must
	 * therefore be non-null for every record whenever validation runs with a non-empty problem
	 * list and a flag above 1.
	 */
	private String checkUserId;
	private String checkResult;
	private String isSealed;
	private String checkUserName;
	private String reformUserName;
	private String reformTeamName;
	private String orderCreateUserId;
	private String index;
	private String checkRegionId;
	private String checkRegionName;
	private boolean isUpPic;
	private boolean isSelect;
	/**
	 * The lists are initialised empty so that a fresh record reports no attachments or copied
	 * users instead of null. Passing null to a setter undoes that.
	 */
	private List<AttachPic> attachList = new ArrayList<>();
	private List<CopyUser> copyUserList = new ArrayList<>();
	private List<String> copyUserArray = new ArrayList<>();
	private List<String> attachArray = new ArrayList<String>();
	/**
	 * Starts false. While copyUserList is non-empty and this stays false, getEmptyInput returns
	 * "1000" for the owning detail. That happens for flag values 2 and 3, and for any value of 1
	 * or below, unless an earlier rule fails first.
	 */
	private boolean isPush ;

	public void setReformLastTime(String reformLastTime) {
		this.reformLastTime = reformLastTime;
	}

	public String getReformLastTime() {
		return reformLastTime;
	}

	public List<AttachPic> getAttachList() {
		return attachList;
	}

	public void setAttachList(List<AttachPic> attachList) {
		this.attachList = attachList;
	}

	public List<CopyUser> getCopyUserList() {
		return copyUserList;
	}

	public void setCopyUserList(List<CopyUser> copyUserList) {
		this.copyUserList = copyUserList;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setAcceptanceTableItemId(String acceptanceTableItemId) {
		this.acceptanceTableItemId = acceptanceTableItemId;
	}

	public String getAcceptanceTableItemId() {
		return acceptanceTableItemId;
	}

	public String getCheckContent() {
		return checkContent;
	}

	public void setCheckUserId(String checkUserId) {
		this.checkUserId = checkUserId;
	}

	public String getCheckUserId() {
		return checkUserId;
	}

	public void setReformStandards(String reformStandards) {
		this.reformStandards = reformStandards;
	}

	public String getReformStandards() {
		return reformStandards;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setReformUserId(String reformUserId) {
		this.reformUserId = reformUserId;
	}

	public String getReformUserId() {
		return reformUserId;
	}

	public void setCheckContent(String checkContent) {
		this.checkContent = checkContent;
	}

	public String getIsSealed() {
		return isSealed;
	}

	public void setIsSealed(String isSealed) {
		this.isSealed = isSealed;
	}

	public String getReformTeamId() {
		return reformTeamId;
	}

	public void setReformTeamId(String reformTeamId) {
		this.reformTeamId = reformTeamId;
	}

	public List<String> getCopyUserArray() {
		return copyUserArray;
	}

	public void setCopyUserArray(List<String> copyUserArray) {
		this.copyUserArray = copyUserArray;
	}

	public List<String> getAttachArray() {
		return attachArray;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show through
	 * getAttachArray.
	 */
	public void setAttachArray(List<String> attchListArray) {
		this.attachArray = attchListArray;
	}

	public String getReformTeamName() {
		return reformTeamName;
	}

	public void setReformTeamName(String reformTeamName) {
		this.reformTeamName = reformTeamName;
	}

	public String getReformUserName() {
		return reformUserName;
	}

	public void setReformUserName(String reformUserName) {
		this.reformUserName = reformUserName;
	}

	public boolean isUpPic() {
		return isUpPic;
	}

	public void setUpPic(boolean upPic) {
		isUpPic = upPic;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getCheckUserName() {
		return checkUserName;
	}

	public void setCheckUserName(String checkUserName) {
		this.checkUserName = checkUserName;
	}

	public String getOrderCreateUserId() {
		return orderCreateUserId;
	}

	public void setOrderCreateUserId(String orderCreateUserId) {
		this.orderCreateUserId = orderCreateUserId;
	}

	public boolean isPush() {
		return isPush;
	}

	public void setPush(boolean push) {
		isPush = push;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public String getCheckRegionId() {
		return checkRegionId;
	}

	public void setCheckRegionId(String checkRegionId) {
		this.checkRegionId = checkRegionId;
	}

	public String getCheckRegionName() {
		return checkRegionName;
	}

	public void setCheckRegionName(String checkRegionName) {
		this.checkRegionName = checkRegionName;
	}
}
