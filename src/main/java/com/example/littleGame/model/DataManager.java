/*
 * Process-wide holder of app data. The login reply lives only in memory, while the CDN domain,
 * game list and recharge list are written as strings to the SharedPreferences from PersistenceData
 * and read back from there.
 */
package com.example.littleGame.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;

public class DataManager {
    private static DataManager instance;

    /**
     * Synchronized so two first calls on different threads still share one instance; ServerTest
     * sets the field back to null by reflection to drop a kept login.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    private Object androidLoginData;

    public boolean isAndroidLogin() {
        // Any non-null reply counts as logged in, so setLoginData(null) logs out.
        return androidLoginData != null;
    }

    public Object getAndroidLoginData() {
        return androidLoginData;
    }

    public void setLoginData(Object data) {
        androidLoginData = data;
    }

    public void saveCdnDomain(String cdnDomain) {
        save("cdn_domain", cdnDomain);
    }

    public void setGameList(List<Map<String, String>> gameList) {
        save("game_list", JSON.toJSONString(gameList));
    }

    /** The kept game list, empty when none is kept. */
    public JSONArray getGameList() {
        // Parsed anew from the stored string on every call, so changes to the returned array are
        // not kept.
        return JSON.parseArray(PersistenceData.getInstance().getPreferences().getString("game_list", "[]"));
    }

    public void cacheRechargeList(JSONArray recharge) {
        save("recharge_list", recharge.toJSONString());
    }

    public GameInfo getGameInfo(String appId) {
        return new GameInfo(appId);
    }

    public String getPushTokenOnce() {
        // No push service is part of this app, so there is never a token.
        return null;
    }

    private void save(String key, String value) {
        // apply writes to disk in the background, but later reads through the same preferences see
        // the new value at once.
        PersistenceData.getInstance().getPreferences().edit().putString(key, value).apply();
    }
}
