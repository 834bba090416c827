/*
 * Holds the rectification lists of an offline download: problems, teams with their users, orders
 * still to complete, and the project tree. ScoreOffLineData carries it as reformResult. All four
 * start as empty lists, so a missing part reads as empty rather than null.
 */
package com.ellelor.csms.model.entity.offline.safetycheck;

import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.repair.AssignEntity;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * The rectification part of the check and score offline downloads.
 */
public class RepairDetailData {

    /**
     * Same element type that RepairLocalInfo's comment gives for its JSON column.
     */
    private List<RepairEntity> reformProblemList = new ArrayList<>();
    private List<PatrolTeamEntity> teamUserList = new ArrayList<>();
    /**
     * Same element type that AssignLocalInfo's comment gives for its JSON column.
     */
    private List<AssignEntity> needPerfectOrderList = new ArrayList<>();
    /**
     * Same element type that ProjectTree's comment gives for its JSON column.
     */
    private List<ProjectTreeMultiInfo> projectTree = new ArrayList<>();

    public List<RepairEntity> getReformProblemList() {
        return reformProblemList;
    }

    public List<PatrolTeamEntity> getTeamUserList() {
        return teamUserList;
    }

    public List<AssignEntity> getNeedPerfectOrderList() {
        return needPerfectOrderList;
    }

    public List<ProjectTreeMultiInfo> getProjectTree() {
        return projectTree;
    }
}
