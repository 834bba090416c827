/*
 * Pairs one scorer id with one score table id; both are write-only and stay null until set.
 */
package com.ellelor.csms.model.entity.runninginspect;

/**
 * The score table given to one scorer.
 */
public class UserTableRequestEntity {

    private String acceptanceUserId;
    private String acceptanceTableId;

    public void setAcceptanceUserId(String acceptanceUserId) {
        this.acceptanceUserId = acceptanceUserId;
    }

    public void setAcceptanceTableId(String acceptanceTableId) {
        this.acceptanceTableId = acceptanceTableId;
    }
}
