package com.example.littleGame.utils;

import android.content.SharedPreferences;

import com.example.littleGame.model.PersistenceData;

public class CountGameTime {
    private static final CountGameTime instance = new CountGameTime();

    public static CountGameTime getInstance() {
        return instance;
    }

    /** Adds the seconds to that game's kept play time. */
    public void AddGameTime(String appId, long seconds) {
        SharedPreferences prefs = PersistenceData.getInstance().getPreferences();
        String key = "game_time_" + appId;
        prefs.edit().putLong(key, prefs.getLong(key, 0) + seconds).apply();
    }
}
