package com.ellelor.csms.model.entity.patroldetail;

import java.io.Serializable;

/**
 * A checker of a patrol record with the state of their signature.
 */
public class CheckUser implements Serializable {

    private String id;
    private String userName;
    private String img;
    private String imgColur;
    private String signResult;
    private String userSignPic;
    private String signId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }
}
