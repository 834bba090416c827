package com.ellelor.csms.model.entity;

/**
 * Bus event posted by AcceptanceFragment with the number of rows it shows; no subscriber reads it.
 */
public class MsgEvent {

    private String type;
    private String msg;

    public MsgEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
