/*
 * Maps one OrmLite row that holds an acceptance form edited offline, stored as JSON text and keyed
 * by user, batch and period ids. The no-argument constructor lets OrmLite build objects when it
 * reads rows. The four-argument constructor fills every column except id, which the database
 * assigns on insert. Setters exist for only some columns, so userId, batchId and acceptInfo are
 * the fields that can be changed after construction.
 */
package com.ellelor.csms.model.entity.offline.safetyaccept;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An acceptance form edited offline and waiting for upload (acceptInfo: JSON of AcceptanceReqInfo).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_ACCEPTANCE_INFO)
public class AcceptanceSaveInfo {

    /**
     * OrmLite writes the generated key back into this field after a create, so a new object holds
     * 0 until it is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String batchId;

    @DatabaseField
    private String projectPeriodId;

    @DatabaseField
    private String acceptInfo;

    public AcceptanceSaveInfo() {
    }

    /**
     * id is left unset here so that the database generates it on insert.
     */
    public AcceptanceSaveInfo(String userId, String batchId, String projectPeriodId, String acceptInfo) {
        this.userId = userId;
        this.batchId = batchId;
        this.projectPeriodId = projectPeriodId;
        this.acceptInfo = acceptInfo;
    }

    public int getId() {
        return id;
    }

    /**
     * Updates and deletes by id need this to match an existing row's key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getAcceptInfo() {
        return acceptInfo;
    }

    public void setAcceptInfo(String acceptInfo) {
        this.acceptInfo = acceptInfo;
    }
}
