/*
 * Holds an app id with fixed flags for H5 game, native game and Android main page, and looks up a
 * game's version in the game list that DataManager keeps.
 */
package com.example.littleGame.game;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.model.DataManager;

/** Describes the page being shown. */
public class GameUtil {
    private final String appId;
    private final boolean h5Game;
    private final boolean game;
    private final boolean androidMainPage;

    public GameUtil(String appId, boolean h5Game, boolean game, boolean androidMainPage) {
        this.appId = appId;
        this.h5Game = h5Game;
        this.game = game;
        this.androidMainPage = androidMainPage;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isH5Game() {
        return h5Game;
    }

    public boolean isGame() {
        return game;
    }

    public boolean isGameAndAndroidMainPage() {
        // True only for a game of either kind on the Android main page: flags (true, false, true)
        // give true, while (false, false, true) give false.
        return (h5Game || game) && androidMainPage;
    }

    /** The version that the kept game list gives the game, null when it is not listed. */
    public String getGameVersion(String appId) {
        JSONArray gameList = DataManager.getInstance().getGameList();
        for (int i = 0; i < gameList.size(); i++) {
            JSONObject item = gameList.getJSONObject(i);
            // The first item with a matching id wins; appId must not be null, since equals is
            // called on it.
            if (appId.equals(item.getString("id"))) {
                return item.getString("version");
            }
        }
        return null;
    }
}
