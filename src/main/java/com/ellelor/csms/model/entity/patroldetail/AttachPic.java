package com.ellelor.csms.model.entity.patroldetail;

import java.io.Serializable;

/**
 * A picture attached to a problem, a repair or a score item: attachPath is the server-relative (or,
 * offline, local) path, onlineImg the server path kept for pictures downloaded for offline work, type
 * tells what the picture belongs to ("REPAIR").
 */
public class AttachPic implements Serializable {

    private String id;
    private String attachPath;
    private String type;
    private String onlineImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOnlineImg() {
        return onlineImg;
    }

    public void setOnlineImg(String onlineImg) {
        this.onlineImg = onlineImg;
    }
}
