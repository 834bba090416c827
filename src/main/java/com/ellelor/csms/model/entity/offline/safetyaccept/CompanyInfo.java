package com.ellelor.csms.model.entity.offline.safetyaccept;

import com.ellelor.csms.business.constant.DBConstant;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The partner companies of a period (companyInfo: JSON list of ContractingInfo).
 * OrmLite table; the column names are the field names, which the queries name.
 */
@DatabaseTable(tableName = DBConstant.TableName.TB_COMPANY)
public class CompanyInfo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String projectPeriodId;

    @DatabaseField
    private String companyInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProjectPeriodId(String projectPeriodId) {
        this.projectPeriodId = projectPeriodId;
    }

    public String getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = companyInfo;
    }
}
