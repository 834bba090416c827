package com.ellelor.csms.model.entity.offline;

import java.io.Serializable;

/**
 * A period to download for offline work, with its download state; handed to the download service as
 * an Intent extra. length is the announced data length, finished how much of it is done.
 */
public class OfflinePeriodInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String periodName;
    /**
     * Label of the period in the older screen; periodName is the one the server sends.
     */
    private String name;
    private int position;
    private String phone;
    private String url;
    /**
     * 0 acceptance, 1 check, 2 score.
     */
    private int dataType;
    private int length;
    private int finished;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
