package com.example.littleGame.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.littleGame.MyApplication;

import java.util.UUID;

public class PersistenceData {
    private static final PersistenceData instance = new PersistenceData();

    public static PersistenceData getInstance() {
        return instance;
    }

    public Context getContext() {
        return MyApplication.getContext();
    }

    /** The app's SharedPreferences, where its kept data lives. */
    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("littleGame", Context.MODE_PRIVATE);
    }

    /** The device's openid: a random id made on first use and kept. */
    public String getOpneId() {
        SharedPreferences prefs = getPreferences();
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString();
            prefs.edit().putString("openid", openId).apply();
        }
        return openId;
    }

    /** Unix seconds at which the game, or the app under its own id, was first seen. */
    public long getMiniGameInstallTime(String appId) {
        SharedPreferences prefs = getPreferences();
        String key = "install_time_" + appId;
        if (!prefs.contains(key)) {
            prefs.edit().putLong(key, System.currentTimeMillis() / 1000).apply();
        }
        return prefs.getLong(key, 0);
    }

    public void updateAppUseTime(int seconds) {
        addSeconds("app_use_time", seconds);
    }

    /** Adds the seconds to the time kept under the key. */
    public void addSeconds(String key, long seconds) {
        SharedPreferences prefs = getPreferences();
        prefs.edit().putLong(key, prefs.getLong(key, 0) + seconds).apply();
    }
}
