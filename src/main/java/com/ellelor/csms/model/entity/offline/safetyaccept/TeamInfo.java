package com.ellelor.csms.model.entity.offline.safetyaccept;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The construction teams of a period (teamInfo: JSON list of ProjectTeamInfo).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_TEAM)
public class TeamInfo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String projectPeriodId;

    @DatabaseField
    private String teamInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProjectPeriodId(String projectPeriodId) {
        this.projectPeriodId = projectPeriodId;
    }

    public String getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(String teamInfo) {
        this.teamInfo = teamInfo;
    }
}
