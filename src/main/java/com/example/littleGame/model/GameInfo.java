/*
 * Wraps an app id, kept as aid, for DataManager.getGameInfo.
 */
package com.example.littleGame.model;

public class GameInfo {
    private final String aid;

    public GameInfo(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }
}
