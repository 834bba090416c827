package com.ellelor.csms.model.entity.offline.safetycheck;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The region tree of a period (projectRegion: JSON list of Building).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_PROJECTREGION)
public class ProjectRegion {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String projectPeriodId;

    @DatabaseField
    private String projectRegion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProjectPeriodId(String projectPeriodId) {
        this.projectPeriodId = projectPeriodId;
    }

    public String getProjectRegion() {
        return projectRegion;
    }

    public void setProjectRegion(String projectRegion) {
        this.projectRegion = projectRegion;
    }
}
