package com.ellelor.csms.model.entity.Inspector;

import java.util.List;

/**
 * One floor of a building; roomName is the floor label shown in pickers.
 */
public class Floor {

    private String id;
    private String roomName;
    private List<Room> rooms;

    public String getId() {
        return id;
    }

    public String getRoomName() {
        return roomName;
    }

    public List<Room> getRooms() {
        return rooms;
    }
}
