package com.ellelor.csms.model.entity.acceptance;

import java.util.ArrayList;
import java.util.List;

/**
 * Persons already chosen for a joint sign, with the chosen check time and remark.
 */
public class AlreadyPersonEntity {

    private List<PersonInfoEntity> list = new ArrayList<>();
    private String safetyCheckTime;
    private String remark;

    public List<PersonInfoEntity> getList() {
        return list;
    }

    public String getSafetyCheckTime() {
        return safetyCheckTime;
    }

    public String getRemark() {
        return remark;
    }
}
