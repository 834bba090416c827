package com.ellelor.csms.model.entity.Inspector;

/**
 * Today's inspection count of a place and procedure; times "0" means none yet.
 */
public class InspectEntity {

    private String times;

    public String getTimes() {
        return times;
    }
}
