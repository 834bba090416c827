package com.ellelor.csms.model.entity.runninginspect;

/**
 * A check or score type with the colour of its label.
 */
public class PsTypeEntity {

    private String id;
    private String name;
    private String backgroundColor;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
