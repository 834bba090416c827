package com.ellelor.csms.model.entity.score;

import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A score table of the standard library and the persons who score it; persons is kept by the client
 * only and starts empty.
 */
public class StratTableEntity {

    private String id;
    private String name;
    private String acceptanceTableName;
    private String acceptanceUserId;
    private List<PersonInfoEntity> persons = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAcceptanceTableName() {
        return acceptanceTableName;
    }

    public String getAcceptanceUserId() {
        return acceptanceUserId;
    }

    public void setAcceptanceUserId(String acceptanceUserId) {
        this.acceptanceUserId = acceptanceUserId;
    }

    public List<PersonInfoEntity> getPersons() {
        return persons;
    }

    public void setPersons(List<PersonInfoEntity> persons) {
        this.persons = persons;
    }
}
