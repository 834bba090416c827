/*
 * Holds the lists parsed from the acceptance offline download: the forms of the period, plus the
 * companies, teams and signers that go with them. Each getter returns the stored list itself, so
 * changes made through a getter change this object.
 */
package com.ellelor.csms.model.entity.offline.safetyaccept;

import com.ellelor.csms.model.entity.acceptance.ContractingInfo;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.acceptance.ProjectTeamInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptFormInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of the acceptance offline download: the forms of the period and its companies, teams and
 * signers.
 */
public class AcceptOffLineData {

    /**
     * This list has no initializer, unlike the three below, so it stays null unless something
     * assigns it; check it before iterating.
     */
    private List<SafetyAcceptFormInfo> acceptanceList;
    /**
     * This list and the two below start as empty lists, so an object built without them gives an
     * empty list rather than null.
     */
    private List<ContractingInfo> companyList = new ArrayList<>();
    private List<ProjectTeamInfo> teamList = new ArrayList<>();
    private List<PersonInfoEntity> userList = new ArrayList<>();

    public List<SafetyAcceptFormInfo> getAcceptanceList() {
        return acceptanceList;
    }

    public List<ContractingInfo> getCompanyList() {
        return companyList;
    }

    public List<ProjectTeamInfo> getTeamList() {
        return teamList;
    }

    public List<PersonInfoEntity> getUserList() {
        return userList;
    }
}
