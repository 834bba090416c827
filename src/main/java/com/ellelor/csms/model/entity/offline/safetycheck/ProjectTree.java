package com.ellelor.csms.model.entity.offline.safetycheck;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user's project tree (projectTreeInfo: JSON list of ProjectTreeMultiInfo).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_OFFLINE_PROJECTTREE)
public class ProjectTree {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String projectTreeInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectTreeInfo() {
        return projectTreeInfo;
    }

    public void setProjectTreeInfo(String projectTreeInfo) {
        this.projectTreeInfo = projectTreeInfo;
    }
}
