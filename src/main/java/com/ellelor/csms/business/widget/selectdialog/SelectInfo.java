package com.ellelor.csms.business.widget.selectdialog;

import java.io.Serializable;

/**
 * One entry of a level in {@link SelectorDialog}: the shown name and the id handed back when it is
 * picked. isPlatform carries a flag of the source row (a procedure's isHide); the dialog keeps it
 * with the entry and does not interpret it.
 */
public class SelectInfo implements Serializable {
    private String id;
    private String name;
    private String isPlatform;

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

    public String getIsPlatform() {
        return isPlatform;
    }

    public void setIsPlatform(String isPlatform) {
        this.isPlatform = isPlatform;
    }
}
