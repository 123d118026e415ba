/*
 * Tests the show and hide logs posted to add_userkey_log: which app_type, version and aaid each
 * kind of page yields, and how a pause adds the elapsed seconds to play time and use time.
 */
package com.example.littleGame.utils;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.game.GameUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ShowHideTest extends ServerTest {
    @Test
    public void showPostsThePayloadOfThePage() throws Exception {
        // The game list is fetched first, since the colors game's version of 7 is expected in its
        // onshow log.
        HttpUtils.allYYGamedata(null);
        server.settle();
        // A null page posts nothing, so only the main page's resume gives a log.
        HttpUtils.onResume(null);
        HttpUtils.onResume(new GameUtil("486", false, false, true));
        server.settle();
        List<JSONObject> logs = server.posted("add_userkey_log");
        assertEquals(1, logs.size());
        // The main page, with neither game flag set, is logged as app_type 1.
        assertEquals(1, logs.get(0).getIntValue("app_type"));
        assertEquals("onshow", logs.get(0).getString("content"));

        HttpUtils.onResume(new GameUtil("colors", false, true, false));
        server.settle();
        JSONObject game = server.posted("add_userkey_log").get(1);
        // A native game that is not on the main page is logged as app_type 3, with its listed
        // version and its id as aaid.
        assertEquals(3, game.getIntValue("app_type"));
        assertEquals("7", game.getString("version"));
        assertEquals("colors", game.getString("aaid"));

        // An H5 game on the main page gives two logs, of types 1 and 3, in no fixed order, so they
        // are compared as a set.
        HttpUtils.onResume(new GameUtil("jigsaw", true, false, true));
        server.settle();
        logs = server.posted("add_userkey_log").subList(2, 4);
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), logs.stream().map(l -> l.getIntValue("app_type")).collect(Collectors.toSet()));
    }

    @Test
    public void hideAddsTheSecondsToPlayAndUseTime() throws Exception {
        GameUtil game = new GameUtil("colors", false, true, false);
        HttpUtils.onResume(game);
        // Read first so that only the increase is checked.
        long used = prefs().getLong("app_use_time", 0);
        // About 1100 ms between resume and pause is expected to count as 1 second, both in the
        // hide log and in the stored play and use times.
        Thread.sleep(1100);
        HttpUtils.onPause(game);
        server.settle();
        JSONObject hide = server.posted("add_userkey_log").stream().filter(l -> "onhide".equals(l.getString("content"))).findFirst().get();
        assertEquals(3, hide.getIntValue("app_type"));
        assertEquals(1, hide.getIntValue("stayorleave_second"));
        assertEquals(1, prefs().getLong("game_time_colors", 0));
        assertEquals(used + 1, prefs().getLong("app_use_time", 0));
    }
}
