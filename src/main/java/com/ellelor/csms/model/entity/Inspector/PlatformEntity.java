package com.ellelor.csms.model.entity.Inspector;

/**
 * A floor platform (楼层平台) that an inspection can name.
 */
public class PlatformEntity {

    private String id;
    private String platformName;

    public String getId() {
        return id;
    }

    public String getPlatformName() {
        return platformName;
    }
}
