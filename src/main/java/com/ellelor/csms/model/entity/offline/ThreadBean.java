package com.ellelor.csms.model.entity.offline;

/**
 * The state of one download thread: the url it reads and how far it got.
 */
public class ThreadBean {

    private String url;
    private int start;
    private int finished;

    public ThreadBean() {
    }

    public ThreadBean(String url, int start, int finished) {
        this.url = url;
        this.start = start;
        this.finished = finished;
    }

    public String getUrl() {
        return url;
    }

    public int getStart() {
        return start;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
