/*
 * Bundles four project parameters in upper-case fields, with accessors that repeat those names
 * exactly, such as getPROJECT_PERIOD_ID. The class has no logic of its own.
 */
package com.ellelor.csms.model.entity.acceptance;

public class ProjectParamsEntity {

    private String PROJECT_PERIOD_ID;
    /**
     * The only int field, so it reads 0 until set, while the three String fields stay null.
     */
    private int ACCEPTANCE_TYPE;
    private String ACCEPTANCE_PERSON_ID;
    private String INSPECTOR_ROLE;

    public void setPROJECT_PERIOD_ID(String PROJECT_PERIOD_ID) {
        this.PROJECT_PERIOD_ID = PROJECT_PERIOD_ID;
    }

    public String getPROJECT_PERIOD_ID() {
        return PROJECT_PERIOD_ID;
    }

    public void setACCEPTANCE_TYPE(int ACCEPTANCE_TYPE) {
        this.ACCEPTANCE_TYPE = ACCEPTANCE_TYPE;
    }

    public int getACCEPTANCE_TYPE() {
        return ACCEPTANCE_TYPE;
    }

    public void setACCEPTANCE_PERSON_ID(String ACCEPTANCE_PERSON_ID) {
        this.ACCEPTANCE_PERSON_ID = ACCEPTANCE_PERSON_ID;
    }

    public String getACCEPTANCE_PERSON_ID() {
        return ACCEPTANCE_PERSON_ID;
    }

    public void setINSPECTOR_ROLE(String INSPECTOR_ROLE) {
        this.INSPECTOR_ROLE = INSPECTOR_ROLE;
    }

    public String getINSPECTOR_ROLE() {
        return INSPECTOR_ROLE;
    }
}
