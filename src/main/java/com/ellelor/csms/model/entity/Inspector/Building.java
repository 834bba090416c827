package com.ellelor.csms.model.entity.Inspector;

import java.util.List;

/**
 * A building of a project period with its floors (部位树的楼栋); read from the region tree JSON.
 */
public class Building {

    private String buildingName;
    private List<Floor> floors;

    public String getBuildingName() {
        return buildingName;
    }

    public List<Floor> getFloors() {
        return floors;
    }
}
