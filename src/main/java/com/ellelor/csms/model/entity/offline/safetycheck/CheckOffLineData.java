/*
 * Pairs one repair result with one acceptance result for offline safety-check data. The Repair
 * accessors read and write the field named reformResult, so both names refer to the same value.
 */
package com.ellelor.csms.model.entity.offline.safetycheck;

public class CheckOffLineData {

	private RepairDetailData reformResult;
	private CheckDetailData acceptanceResult;

	public RepairDetailData getRepairResult() {
		return reformResult;
	}
	public void setRepairResult(RepairDetailData repairResult) {
		this.reformResult = repairResult;
	}
	public CheckDetailData getAcceptanceResult() {
		return acceptanceResult;
	}
	public void setAcceptanceResult(CheckDetailData acceptanceResult) {
		this.acceptanceResult = acceptanceResult;
	}

}
