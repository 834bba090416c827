package com.ellelor.csms.model.entity.runninginspect;

import java.util.List;

/**
 * A node of the check-content tree: name, grading standard and child nodes.
 */
public class PatrolTreeMutiInfo {

    private String id;
    private String name;
    private String gradingStandard;
    private List<PatrolTreeMutiInfo> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGradingStandard() {
        return gradingStandard;
    }

    public List<PatrolTreeMutiInfo> getList() {
        return list;
    }
}
