/*
 * Holds one daily acceptance batch of a project stage as a plain bean whose fields are set and
 * read through paired getters and setters, with no checks on the values. Instances order
 * themselves by the int field number through compareTo, which takes a plain Object because the
 * class implements the raw Comparable. Sorting a list of these entities therefore puts them in
 * ascending order of number. Any element of another type in the same sort makes compareTo throw.
 */
package com.ellelor.csms.model.entity.acceptance;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * @desc 项目阶段
 * 
 */
public class ProjectStageEntity implements Comparable{
	
	/*
	 * 批次no
	 */
	private int batchNo;
	
	/*
	 * 区域名称
	 */
	private String regionName;
	
	/*
	 * 工序名称
	 */
	private String procedureName;
	
	/*
	 * 日常验收申请次数
	 */
	private int countPersons;
	
	/*
	 * 日常验收批次Id
	 */
	private String id;
	
	/*
	 * 验收no
	 */
	private int batchAcceptanceNo;
	
	/*
	 * 验收流程状态id
	 */
	private String batchStatusId;
	
	/*
	 * 区域树
	 */
	private String regionNameTree;
	
	/*
	 * 阶段Id
	 */
	private String projectPeriodId;
	
	/*
	 * 是否跳过无需验收项上传
	 */
	private String noUploadStatus;
	
	/*
	 * 创建班组人员Id
	 */
	private String createTeamUserId;
	
	/*
	 * 创建时间
	 */
	private String createTime;
	
	/*
	 * 是否是自己创建
	 */
	private String isCreateBySelf;
	
	/*
	 * 无验收原因
	 */
	private String noAcceptance;
	
	/*
	 * 是否是跳过验收页面
	 */
	private String jumpStatus;
	
	/**
	 * The setter stores this list reference and the getter hands back that same reference.
	 */
	private List<SelectedSignInfo> selectedSignList;
	
	/**
	 * Sort key read by compareTo; it is 0 until setNumber is called.
	 */
	private int number;
	
	/**
	 * Kept as text; nothing in this class parses or checks its format.
	 */
	private String safetyCheckTime;
	
	public void setBatchNo(int batchNo) {
		this.batchNo = batchNo;
	}
	
	public int getBatchNo() {
		return batchNo;
	}
	
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	
	public String getRegionName() {
		return regionName;
	}
	
	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}
	
	public String getProcedureName() {
		return procedureName;
	}
	
	public void setCountPersons(int countPersons) {
		this.countPersons = countPersons;
	}
	
	public int getCountPersons() {
		return countPersons;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}

	public void setBatchAcceptanceNo(int batchAcceptanceNo) {
		this.batchAcceptanceNo = batchAcceptanceNo;
	}

	public int getBatchAcceptanceNo() {
		return batchAcceptanceNo;
	}

	public String getBatchStatusId() {
		return batchStatusId;
	}

	public void setBatchStatusId(String batchStatusId) {
		this.batchStatusId = batchStatusId;
	}

	public String getRegionNameTree() {
		return regionNameTree;
	}

	public void setRegionNameTree(String regionNameTree) {
		this.regionNameTree = regionNameTree;
	}

	public String getProjectPeriodId() {
		return projectPeriodId;
	}

	public void setProjectPeriodId(String projectPeriodId) {
		this.projectPeriodId = projectPeriodId;
	}

	public String getNoUploadStatus() {
		return noUploadStatus;
	}

	public void setNoUploadStatus(String noUploadStatus) {
		this.noUploadStatus = noUploadStatus;
	}

	public String getCreateTeamUserId() {
		return createTeamUserId;
	}

	public void setCreateTeamUserId(String createTeamUserId) {
		this.createTeamUserId = createTeamUserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsCreateBySelf() {
		return isCreateBySelf;
	}

	public void setIsCreateBySelf(String isCreateBySelf) {
		this.isCreateBySelf = isCreateBySelf;
	}

	public String getNoAcceptance() {
		return noAcceptance;
	}

	public void setNoAcceptance(String noAcceptance) {
		this.noAcceptance = noAcceptance;
	}

	public String getJumpStatus() {
		return jumpStatus;
	}

	public void setJumpStatus(String jumpStatus) {
		this.jumpStatus = jumpStatus;
	}

	public List<SelectedSignInfo> getSelectedSignList() {
		return selectedSignList;
	}

	public void setSelectedSignList(List<SelectedSignInfo> selectedSignList) {
		this.selectedSignList = selectedSignList;
	}

	/**
	 * Returns this number minus the other's, so a negative result puts this entity first; for
	 * example 3 against 7 gives -4, and equal numbers give 0.
	 */
	@Override
	public int compareTo(@NonNull Object another) {
		//如果传入的是一个ProjectStageEntity对象则强制转换
		if(another instanceof ProjectStageEntity){
			// The cast only runs after the instanceof test, so it cannot fail here.
			ProjectStageEntity proInfo = (ProjectStageEntity) another;
			return number - proInfo.getNumber();//返回一个差值
		}
		// A null argument or an object of any other type fails the instanceof test and lands here,
		// so a list holding mixed types cannot be sorted.
		throw new ClassCastException("不能转换为ProjectStageEntity类型的对象...");
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getSafetyCheckTime() {
		return safetyCheckTime;
	}

	public void setSafetyCheckTime(String safetyCheckTime) {
		this.safetyCheckTime = safetyCheckTime;
	}

}
