/*
 * Pairs the score part with the rectification part of the score download.
 */
package com.ellelor.csms.model.entity.offline.safetyscore;

import com.ellelor.csms.model.entity.offline.safetycheck.RepairDetailData;

/**
 * Body of the score offline download.
 */
public class ScoreOffLineData {

    /**
     * Neither field has an initializer, so each stays null when the body lacks that part; check it
     * before use.
     */
    private ScoreDetailData acceptanceResult;
    private RepairDetailData reformResult;

    public ScoreDetailData getAcceptanceResult() {
        return acceptanceResult;
    }

    public RepairDetailData getReformResult() {
        return reformResult;
    }
}
