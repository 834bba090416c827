package com.ellelor.csms.model.entity.Inspector;

/**
 * A safety officer (安全员) who can be asked to inspect.
 */
public class SaferEntity {

    private String id;
    private String realName;

    public String getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }
}
