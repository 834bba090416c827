/*
 * Holds a published patrol or score record as the detail call returns it: project, creator, check
 * type with label colour, time, title, remark, standard table, checkers, copied persons and scorer
 * tables. Every member is a getter, so the record is read-only here and its values come only from
 * how the object was built.
 */
package com.ellelor.csms.model.entity.runninginspect;

import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.score.StratTableEntity;

import java.util.List;

/**
 * A published patrol or score record as the detail call returns it, for showing and changing it.
 */
public class PublishPsEntity {

    private String projectNameTree;
    private String projectId;
    private String checkCreateUserId;
    private String checkCreateUserName;
    private String acceptanceTypeId;
    private String acceptanceTypeName;
    private String acceptanceTypeColor;
    private String checkBeginTime;
    private String acceptanceTitle;
    private String remark;
    private String tableStandardId;
    private String tableStandardName;
    /**
     * Both person lists are null when the record carries none; callers must check for null before
     * iterating.
     */
    private List<PersonInfoEntity> checkUserList;
    private List<PersonInfoEntity> scopyUserList;
    /**
     * Each StratTableEntity holds a table id, names and acceptanceUserId; its persons list is not
     * filled by anything in this class.
     */
    private List<StratTableEntity> userTableList;

    public String getProjectNameTree() {
        return projectNameTree;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getCheckCreateUserId() {
        return checkCreateUserId;
    }

    public String getCheckCreateUserName() {
        return checkCreateUserName;
    }

    public String getAcceptanceTypeId() {
        return acceptanceTypeId;
    }

    public String getAcceptanceTypeName() {
        return acceptanceTypeName;
    }

    public String getAcceptanceTypeColor() {
        return acceptanceTypeColor;
    }

    public String getCheckBeginTime() {
        return checkBeginTime;
    }

    public String getAcceptanceTitle() {
        return acceptanceTitle;
    }

    public String getRemark() {
        return remark;
    }

    public String getTableStandardId() {
        return tableStandardId;
    }

    public String getTableStandardName() {
        return tableStandardName;
    }

    public List<PersonInfoEntity> getCheckUserList() {
        return checkUserList;
    }

    public List<PersonInfoEntity> getScopyUserList() {
        return scopyUserList;
    }

    public List<StratTableEntity> getUserTableList() {
        return userTableList;
    }
}
