/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. Room is an anchor's one-to-many live room as the server keeps it. HomeApi
 * lists open rooms on the home page (HomeLiveRoomBean); LiveApi opens and closes rooms, keeps the
 * viewers and managers here and the contributions, mutes, kicks and PKs in its own store part.
 */
package com.taltaza.backend;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Room {
    /** Numeric: Agora channel name and the MQTT topic suffix (room_number_<roomNumber>). */
    public final String roomNumber;
    public final long userId;
    public final long createTime;
    public String title;
    /** Cover URL. */
    public String url;
    /** 1 open (broadcasting), 2 closed. */
    public int openRoom = 2;
    /** 1 = cover under review. */
    public int auditState;
    /** Heat. */
    public int modeCount;
    public int orderNum;
    public long openTime;
    /** Diamonds received in the current broadcast. */
    public long fundTotal;
    /** 0 accepts PK invitations, 1 refuses. */
    public int pkState;
    public final Set<Long> viewers = new LinkedHashSet<>();
    public final Set<Long> managers = new LinkedHashSet<>();
    public final Map<String, Object> ext = new LinkedHashMap<>();

    public Room(String roomNumber, long userId, long createTime) {
        this.roomNumber = roomNumber;
        this.userId = userId;
        this.createTime = createTime;
    }

    public boolean isOpen() {
        return openRoom == 1;
    }
}
