/*
 * Is one level of a two-level procedure tree: a type names itself and groups its procedures in
 * list.
 */
package com.ellelor.csms.model.entity.Inspector;

import java.util.List;

/**
 * A procedure type with its procedures.
 */
public class ProcedureType {

    private String procedureTypeName;
    /**
     * Null when the answer has no such key.
     */
    private List<ProcedureName> list;

    public String getProcedureTypeName() {
        return procedureTypeName;
    }

    public List<ProcedureName> getList() {
        return list;
    }
}
