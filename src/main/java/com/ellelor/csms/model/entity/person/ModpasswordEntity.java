package com.ellelor.csms.model.entity.person;

/**
 * A password change sent as JSON in "params" to client/user/mod: the current and the new password.
 */
public class ModpasswordEntity {

    private String oldPassword;
    private String newPassword;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
