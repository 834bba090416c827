/*
 * Holds five notification groups (emergency, copied, published, score and warning), each with a
 * count, a content text and a time. Every value, the counts included, is stored as a String and
 * passed through its getter and setter unchanged. No value is parsed, checked or derived from
 * another here. A field that is never set reads as null.
 */
package com.ellelor.csms.model.entity.homepage;

public class MessageEntity {
	
	//紧急通知数量
	private String emergencyNotifySize;
	
	//紧急通知内容
	private String emergencyNotifyContent;
	
	//紧急通知时间
	private String emergencyNotifyTime;
	
	//抄送通知数量
	private String ccopyNotifySize;
	
	//抄送通知内容
	private String ccopyNotifyContent;
	
	//抄送通知时间
	private String ccopyNotifyTime;
	
	//发布通知数量
	private String publicNotifySize;
	
	//发布通知内容
	private String publicNotifyContent;
	
	//发布通知时间
	private String publicNotifyTime;
	
	//评分通知数量
	private String scoreNotifySize;
	
	//评分通知内容
	private String scoreNotifyContent;
	
	//评分通知时间
	private String scoreNotifyTime;
	
	//预警通知数量
	private String warningNotifySize;
	
	//预警通知内容
	private String warningNotifyContent;
	
	//预警通知时间
	private String warningNotifyTime;

	/**
	 * The emergency count is returned as the text it was set with; a caller that needs a number
	 * has to convert it.
	 */
	public String getEmergencyNotifySize() {
		return emergencyNotifySize;
	}

	public void setEmergencyNotifySize(String emergencyNotifySize) {
		this.emergencyNotifySize = emergencyNotifySize;
	}

	public String getEmergencyNotifyContent() {
		return emergencyNotifyContent;
	}

	public void setEmergencyNotifyContent(String emergencyNotifyContent) {
		this.emergencyNotifyContent = emergencyNotifyContent;
	}

	/**
	 * The time is kept as text, so no date format is checked when it is set.
	 */
	public String getEmergencyNotifyTime() {
		return emergencyNotifyTime;
	}

	public void setEmergencyNotifyTime(String emergencyNotifyTime) {
		this.emergencyNotifyTime = emergencyNotifyTime;
	}

	/**
	 * The three ccopy accessors cover the copied notification group and follow the same pattern as
	 * the emergency group.
	 */
	public String getCcopyNotifySize() {
		return ccopyNotifySize;
	}

	public void setCcopyNotifySize(String ccopyNotifySize) {
		this.ccopyNotifySize = ccopyNotifySize;
	}

	public String getCcopyNotifyContent() {
		return ccopyNotifyContent;
	}

	public void setCcopyNotifyContent(String ccopyNotifyContent) {
		this.ccopyNotifyContent = ccopyNotifyContent;
	}

	public String getCcopyNotifyTime() {
		return ccopyNotifyTime;
	}

	public void setCcopyNotifyTime(String ccopyNotifyTime) {
		this.ccopyNotifyTime = ccopyNotifyTime;
	}

	/**
	 * The public group keeps the same three values for published notifications.
	 */
	public String getPublicNotifySize() {
		return publicNotifySize;
	}

	public void setPublicNotifySize(String publicNotifySize) {
		this.publicNotifySize = publicNotifySize;
	}

	public String getPublicNotifyContent() {
		return publicNotifyContent;
	}

	public void setPublicNotifyContent(String publicNotifyContent) {
		this.publicNotifyContent = publicNotifyContent;
	}

	public String getPublicNotifyTime() {
		return publicNotifyTime;
	}

	public void setPublicNotifyTime(String publicNotifyTime) {
		this.publicNotifyTime = publicNotifyTime;
	}

	/**
	 * The score group keeps its count as text, just like the other groups.
	 */
	public String getScoreNotifySize() {
		return scoreNotifySize;
	}

	public void setScoreNotifySize(String scoreNotifySize) {
		this.scoreNotifySize = scoreNotifySize;
	}

	public String getScoreNotifyContent() {
		return scoreNotifyContent;
	}

	public void setScoreNotifyContent(String scoreNotifyContent) {
		this.scoreNotifyContent = scoreNotifyContent;
	}

	public String getScoreNotifyTime() {
		return scoreNotifyTime;
	}

	public void setScoreNotifyTime(String scoreNotifyTime) {
		this.scoreNotifyTime = scoreNotifyTime;
	}

	/**
	 * The warning group is the last of the five and has the same count, content and time trio.
	 */
	public String getWarningNotifySize() {
		return warningNotifySize;
	}

	public void setWarningNotifySize(String warningNotifySize) {
		this.warningNotifySize = warningNotifySize;
	}

	public String getWarningNotifyContent() {
		return warningNotifyContent;
	}

	public void setWarningNotifyContent(String warningNotifyContent) {
		this.warningNotifyContent = warningNotifyContent;
	}

	public String getWarningNotifyTime() {
		return warningNotifyTime;
	}

	public void setWarningNotifyTime(String warningNotifyTime) {
		this.warningNotifyTime = warningNotifyTime;
	}
	
	
}
