package com.ellelor.csms.model.entity.patrol;

/**
 * One member of a rectification team.
 */
public class PatrolTeamUserEntity {

    private String id;
    private String userName;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }
}
