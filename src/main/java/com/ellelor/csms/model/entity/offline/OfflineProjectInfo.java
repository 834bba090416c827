package com.ellelor.csms.model.entity.offline;

import java.util.ArrayList;
import java.util.List;

/**
 * A project with the periods that can be downloaded for offline work.
 */
public class OfflineProjectInfo {

    private String id;
    private String projectName;
    private List<OfflinePeriodInfo> list = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public List<OfflinePeriodInfo> getList() {
        return list;
    }
}
