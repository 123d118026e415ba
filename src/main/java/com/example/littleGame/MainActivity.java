/*
 * Starts the app session: on creation it asks HttpUtils to log in and fetch the game data with no
 * callback, and on each resume and pause it hands HttpUtils the same main-page descriptor.
 */
package com.example.littleGame;

import android.app.Activity;
import android.os.Bundle;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.utils.HttpUtils;

public class MainActivity extends Activity {
    // The Android main page, no game, under the app's own id.
    private final GameUtil gameUtil = new GameUtil("486", false, false, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HttpUtils.androidLogin(null);
        HttpUtils.allYYGamedata(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpUtils.onResume(gameUtil);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HttpUtils.onPause(gameUtil);
    }
}
