package com.ellelor.csms.model.entity.patrol;

import java.util.List;

/**
 * A rectification team of a project period with its members.
 */
public class PatrolTeamEntity {

    private String id;
    private String teamName;
    private List<PatrolTeamUserEntity> list;

    public String getId() {
        return id;
    }

    public String getTeamName() {
        return teamName;
    }

    public List<PatrolTeamUserEntity> getList() {
        return list;
    }
}
