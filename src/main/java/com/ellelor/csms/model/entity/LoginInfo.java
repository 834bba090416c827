/*
 * The login answer is read-only in the app. There are no setters, so every field comes from JSON
 * deserialization, and every value, ids included, is text.
 */
package com.ellelor.csms.model.entity;

/**
 * The signed-in user as the login call returns it; LoginPresenterImpl copies every non-empty field
 * into the preferences (ids, token, names, portrait, signature picture, company and tenant).
 */
public class LoginInfo {

    /**
     * A key that is missing from the answer leaves its field null. The caller copies only
     * non-empty values, so such a field never overwrites what the preferences already hold.
     */
    private String id;
    private String userName;
    private String token;
    private String phone;
    private String realName;
    private String postName;
    private String safetyPostId;
    /**
     * img and imgColur are sent back to the server under the same names in SelectedSignInfo.
     */
    private String img;
    private String imgColur;
    private String userSignPic;
    private String companyName;
    private String tenantId;
    private String userDepartmentType;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getPostName() {
        return postName;
    }

    public String getSafetyPostId() {
        return safetyPostId;
    }

    public String getImg() {
        return img;
    }

    public String getImgColur() {
        return imgColur;
    }

    public String getUserSignPic() {
        return userSignPic;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUserDepartmentType() {
        return userDepartmentType;
    }
}
