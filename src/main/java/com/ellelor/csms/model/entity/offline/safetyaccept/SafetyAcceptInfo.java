package com.ellelor.csms.model.entity.offline.safetyaccept;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded acceptance form of the user (acceptInfo: JSON of SafetyAcceptFormInfo).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_OFFLINE_ACCEPTANCE)
public class SafetyAcceptInfo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String batchId;

    @DatabaseField
    private String batchStatusId;

    @DatabaseField
    private String acceptInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setBatchStatusId(String batchStatusId) {
        this.batchStatusId = batchStatusId;
    }

    public String getAcceptInfo() {
        return acceptInfo;
    }

    public void setAcceptInfo(String acceptInfo) {
        this.acceptInfo = acceptInfo;
    }
}
