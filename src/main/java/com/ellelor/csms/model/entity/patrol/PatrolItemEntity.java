/*
 * Holds one patrol list item as plain string fields with getters and setters and no validation.
 * Flags are kept as text rather than booleans. Two pairs of accessor names write the same two
 * fields, so callers may use either name and get identical results.
 */
package com.ellelor.csms.model.entity.patrol;

public class PatrolItemEntity {

	private String id;
	private String acceptanceTitle;
	private String acceptanceStatusId;
	private String checkBeginTime;
	private String acceptanceFrom;
	private String acceptanceTypeName;
	private String acceptanceTypeId;
	private String projectNameTree;
	/**
	 * New items start with isUpdate as the string "0" and isSubmit as the string "false". These
	 * are text values, so any comparison against them must match those exact strings rather than a
	 * boolean or a number.
	 */
	private String isUpdate = "0";
	private String isSubmit = "false";
	private String remark;
	private String checkCreateUserId;
	private String acceptanceTypeColor;
	private String oldCheckStatusId;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setProjectNameTree(String projectNameTree){
		this.projectNameTree = projectNameTree;
	}

	public String getProjectNameTree() {
		return projectNameTree;
	}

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

	public void setCheckBeginTime(String checkBeginTime) {
		this.checkBeginTime = checkBeginTime;
	}

	public String getCheckBeginTime() {
		return checkBeginTime;
	}

	public void setAcceptanceFrom(String acceptanceFrom) {
		this.acceptanceFrom = acceptanceFrom;
	}

	public String getAcceptanceFrom() {
		return acceptanceFrom;
	}

	/**
	 * Alias of setAcceptanceTypeName: both write acceptanceTypeName, so whichever setter is called
	 * last wins. getTypeName and getAcceptanceTypeName therefore always return the same value.
	 */
	public void setTypeName(String typeName) {
		this.acceptanceTypeName = typeName;
	}

	public String getTypeName() {
		return acceptanceTypeName;
	}

	/**
	 * Alias of setAcceptanceTypeId: both write acceptanceTypeId, so the short and long getters
	 * never disagree.
	 */
	public void setTypeId(String typeId) {
		this.acceptanceTypeId = typeId;
	}

	public String getTypeId() {
		return acceptanceTypeId;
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

	public String getAcceptanceTypeColor() {
		return acceptanceTypeColor;
	}

	public void setAcceptanceTypeColor(String acceptanceTypeColor) {
		this.acceptanceTypeColor = acceptanceTypeColor;
	}

	public String getOldCheckStatusId() {
		return oldCheckStatusId;
	}

	public void setOldCheckStatusId(String oldCheckStatusId) {
		this.oldCheckStatusId = oldCheckStatusId;
	}
}
