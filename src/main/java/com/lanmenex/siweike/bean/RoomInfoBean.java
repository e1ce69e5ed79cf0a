/*
 * Room record; room_id is read-only, while room_name has a setter so the name can change in place.
 */
package com.lanmenex.siweike.bean;

/**
 * 房间
 */
public class RoomInfoBean {
    private int room_id;
    private String room_name;

    public int getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }
}
