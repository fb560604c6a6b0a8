/*
 * Holds, in static fields, which chat room is open: its id and whether it is a personal or a group
 * room. EmotionMainFragment reads both to address each message it sends.
 */
package com.elritra.ailove.ui.dao;

/**
 * 当前打开的聊天会话 (不是数据库表). 没有打开的会话时 id 为 "".
 */
public class MoeRoomDao {

    public static final int ROOM_TYPE_PERSONAL = 1;

    public static final int ROOM_TYPE_GROUP = 2;

    private static String currentRoomID = "";

    /**
     * Starts at 0, which matches neither ROOM_TYPE constant, until a room is set.
     */
    private static int currentRoomType;

    public static String getCurrentRoomID() {
        return currentRoomID;
    }

    public static void setCurrentRoomID(String roomID) {
        currentRoomID = roomID;
    }

    public static int getCurrentRoomType() {
        return currentRoomType;
    }

    public static void setCurrentRoomType(int roomType) {
        currentRoomType = roomType;
    }
}
