/*
 * Holds the lists that make up the check part of the check offline download: records, content
 * tree, teams with their users, users and the region tree. All five start as empty lists, so a
 * body that omits one gives an empty list rather than null. Each getter returns the stored list
 * itself.
 */
package com.ellelor.csms.model.entity.offline.safetycheck;

import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.entity.runninginspect.PatrolTreeMutiInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The check part of the check offline download.
 */
public class CheckDetailData {

    /**
     * Despite its name, this list holds check records (PatrolDetailInfo), not acceptance forms.
     */
    private List<PatrolDetailInfo> acceptanceList = new ArrayList<>();
    /**
     * Same element type that CheckContent's comment gives for its tree column.
     */
    private List<PatrolTreeMutiInfo> tableTree = new ArrayList<>();
    /**
     * Same element type that CheckTeamInfo's comment gives for its team column.
     */
    private List<PatrolTeamEntity> teamUserList = new ArrayList<>();
    private List<PersonInfoEntity> userList = new ArrayList<>();
    /**
     * Same element type that ProjectRegion's comment gives for its region column.
     */
    private List<Building> projectRegionTree = new ArrayList<>();

    public List<PatrolDetailInfo> getAcceptanceList() {
        return acceptanceList;
    }

    public List<PatrolTreeMutiInfo> getTableTree() {
        return tableTree;
    }

    public List<PatrolTeamEntity> getTeamUserList() {
        return teamUserList;
    }

    public List<PersonInfoEntity> getUserList() {
        return userList;
    }

    public List<Building> getProjectRegionTree() {
        return projectRegionTree;
    }
}
