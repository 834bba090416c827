/*
 * Holds one copied person's id, name, picture and picture colour, each with a getter and a setter;
 * implementing Serializable lets it go wherever Java serialization is used.
 */
package com.ellelor.csms.model.entity.patroldetail;

import java.io.Serializable;

/**
 * A person a patrol record or problem is copied to.
 */
public class CopyUser implements Serializable {

    /**
     * equals and hashCode are not overridden, so two instances with the same id still count as
     * different in sets and in contains checks.
     */
    private String id;
    private String userName;
    private String img;
    private String imgColur;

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
}
