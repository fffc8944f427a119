package com.renrato.gosell.ui.modules.live.firebase;

/**
 * Controller of the live-stream rooms; created once before the main screen opens.
 */
public class LiveRoomController {
    private static LiveRoomController instance;

    public static synchronized LiveRoomController getInstance() {
        if (instance == null) instance = new LiveRoomController();
        return instance;
    }
}
