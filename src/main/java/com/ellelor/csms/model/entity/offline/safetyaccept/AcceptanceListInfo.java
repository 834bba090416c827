package com.ellelor.csms.model.entity.offline.safetyaccept;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An offline acceptance list row merged with its offline edits (acceptListInfo: JSON of
 * ProjectStageEntity).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_OFFLINE_ACCEPTANCE_LIST)
public class AcceptanceListInfo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String batchId;

    @DatabaseField
    private String acceptListInfo;

    public AcceptanceListInfo() {
    }

    public AcceptanceListInfo(String userId, String batchId, String acceptListInfo) {
        this.userId = userId;
        this.batchId = batchId;
        this.acceptListInfo = acceptListInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAcceptListInfo() {
        return acceptListInfo;
    }
}
