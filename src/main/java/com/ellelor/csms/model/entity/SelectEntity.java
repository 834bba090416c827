package com.ellelor.csms.model.entity;

/**
 * One choice of a single-select list (check type, score type, report unit or order); backgroundColor
 * is the colour CommonUtil.setPPsType paints the type label with, select marks the chosen entry.
 */
public class SelectEntity {

    private String id;
    private String name;
    private String backgroundColor;
    private String type;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
