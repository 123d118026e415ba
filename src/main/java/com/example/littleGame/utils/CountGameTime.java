package com.example.littleGame.utils;

import com.example.littleGame.model.PersistenceData;

public class CountGameTime {
    private static final CountGameTime instance = new CountGameTime();

    public static CountGameTime getInstance() {
        return instance;
    }

    /** Adds the seconds to that game's kept play time. */
    public void AddGameTime(String appId, long seconds) {
        PersistenceData.getInstance().addSeconds("game_time_" + appId, seconds);
    }
}
