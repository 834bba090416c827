package com.ellelor.csms.model.entity.offline.safetycheck;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The check-content tree of a period (checkContentTree: JSON list of PatrolTreeMutiInfo).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_OFFLINE_CHECKCONTENT)
public class CheckContent {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String projectPeriodId;

    @DatabaseField
    private String checkContentTree;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProjectPeriodId(String projectPeriodId) {
        this.projectPeriodId = projectPeriodId;
    }

    public String getCheckContentTree() {
        return checkContentTree;
    }

    public void setCheckContentTree(String checkContentTree) {
        this.checkContentTree = checkContentTree;
    }
}
