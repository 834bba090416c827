/*
 * Holds the home page counters as plain ints: patrol inspection records by penalty and
 * rectification state, daily acceptance items waiting for acceptance, rectification or sign-off,
 * and the total number of safety messages. Each counter has one getter and one setter, and none is
 * checked or derived from another. A counter that is never set reads as 0.
 */
package com.ellelor.csms.model.entity.homepage;

public class HomePageNumEntity {

	private int total_aqjc_xj;//最近未提交安全巡检记录
	
	private int total_aqjc_pfzg;//巡检记录已判罚整改
	
	private int total_aqjc_pf;//巡检记录待复判（已判罚未整改）
	
	private int total_aqjc_zg;//巡检记录待复判（已整改）
	
	private int total_aqys_ys;//日常验收待验收
	
	private int total_aqys_by;//日常验收待整改
	
	private int total_aqys_lq;//日常验收待领签
	
	/**
	 * Unlike MessageEntity, which keeps its notification counts as text, this total is an int.
	 */
	private int totalNotifySize;//安全消息总数
	
	public int getTotal_aqjc_xj() {
		return total_aqjc_xj;
	}

	public void setTotal_aqjc_xj(int total_aqjc_xj) {
		this.total_aqjc_xj = total_aqjc_xj;
	}

	public int getTotal_aqjc_pf() {
		return total_aqjc_pf;
	}

	public void setTotal_aqjc_pf(int total_aqjc_pf) {
		this.total_aqjc_pf = total_aqjc_pf;
	}

	public int getTotal_aqjc_zg() {
		return total_aqjc_zg;
	}

	public void setTotal_aqjc_zg(int total_aqjc_zg) {
		this.total_aqjc_zg = total_aqjc_zg;
	}

	public int getTotal_aqys_ys() {
		return total_aqys_ys;
	}

	public void setTotal_aqys_ys(int total_aqys_ys) {
		this.total_aqys_ys = total_aqys_ys;
	}

	public int getTotal_aqys_by() {
		return total_aqys_by;
	}

	public void setTotal_aqys_by(int total_aqys_by) {
		this.total_aqys_by = total_aqys_by;
	}

	public int getTotal_aqys_lq() {
		return total_aqys_lq;
	}

	public void setTotal_aqys_lq(int total_aqys_lq) {
		this.total_aqys_lq = total_aqys_lq;
	}

	public int getTotal_aqjc_pfzg() {
		return total_aqjc_pfzg;
	}

	public void setTotal_aqjc_pfzg(int total_aqjc_pfzg) {
		this.total_aqjc_pfzg = total_aqjc_pfzg;
	}

	public int getTotalNotifySize() {
		return totalNotifySize;
	}

	public void setTotalNotifySize(int totalNotifySize) {
		this.totalNotifySize = totalNotifySize;
	}
	
}
