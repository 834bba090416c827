package com.ellelor.csms.model.entity.Inspector;

import java.util.List;

/**
 * A node of the project tree (project -> period); periods carry periodName, projects name.
 */
public class ProjectTreeMultiInfo {

    private String id;
    private String name;
    private String periodName;
    private List<ProjectTreeMultiInfo> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPeriodName() {
        return periodName;
    }

    public List<ProjectTreeMultiInfo> getList() {
        return list;
    }
}
