package com.ellelor.csms.model.entity.Inspector;

/**
 * A procedure (工序) of a procedure type; isHide "1" marks a procedure that needs a floor platform.
 */
public class ProcedureName {

    private String id;
    private String procedureName;
    private String isHide;

    public String getId() {
        return id;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getIsHide() {
        return isHide;
    }
}
