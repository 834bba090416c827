/*
 * Has a setter for every field, so a signer can be read from a server answer or put together in
 * the app. Every field is text, so signResult is compared as the string "1". It is not parsed as a
 * number.
 */
package com.ellelor.csms.model.entity.acceptance;

/**
 * A person chosen to sign an acceptance or score sheet; signResult "1" means passed.
 */
public class SelectedSignInfo {

    private String id;
    /**
     * id and rid are separate string keys, and each has its own getter and setter.
     */
    private String rid;
    private String userName;
    /**
     * img and imgColur reuse the key names of LoginInfo, so the signed-in user's values can be
     * copied in field by field.
     */
    private String img;
    private String imgColur;
    private String signResult;
    /**
     * Holds the signature picture reference as text, as LoginInfo's userSignPic does.
     */
    private String userSignPic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgColur() {
        return imgColur;
    }

    public void setImgColur(String imgColur) {
        this.imgColur = imgColur;
    }

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

    public String getUserSignPic() {
        return userSignPic;
    }

    public void setUserSignPic(String userSignPic) {
        this.userSignPic = userSignPic;
    }
}
