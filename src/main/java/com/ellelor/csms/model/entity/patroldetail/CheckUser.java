/*
 * Holds one checker of a patrol record and the state of their signature. Each field is a String,
 * and every field except img is read-only here. Implementing Serializable lets the object travel
 * wherever Java serialization is used.
 */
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

    public String getUserName() {
        return userName;
    }

    public String getImg() {
        return img;
    }

    /**
     * img is the one field with a setter, so callers can swap the picture while the id, the name
     * and the signature fields keep the values the object was built with.
     */
    public void setImg(String img) {
        this.img = img;
    }

    public String getImgColur() {
        return imgColur;
    }

    public String getSignResult() {
        return signResult;
    }

    public String getUserSignPic() {
        return userSignPic;
    }

    public String getSignId() {
        return signId;
    }
}
