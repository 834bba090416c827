package com.ellelor.csms.model.entity.Inspector;

/**
 * One room (or part) of a floor.
 */
public class Room {

    private String id;
    private String roomName;

    public String getId() {
        return id;
    }

    public String getRoomName() {
        return roomName;
    }
}
