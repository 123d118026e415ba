/*
 * Robolectric tests of the whole app. One test launches MainActivity and checks the acts sent at
 * start, the kept login and game list, and the show and hide logs after a pause. The other checks
 * what the click and collect helpers post.
 */
package com.example.littleGame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.MainActivity;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.DataManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppTest extends ServerTest {
    @Test
    public void launchLogsInFetchesAndLogsShowAndHide() throws Exception {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        // settle waits for the started calls and then runs their main-thread callbacks, so the
        // replies are handled before the checks.
        server.settle();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Sorted so that the check does not depend on the order in which the concurrent requests
        // reach the server.
        List<String> acts = server.requests.stream().map(r -> r[0]).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("add_userkey_log", "get_all_yy_game_data", "get_shop_info", "yykj_login_android"), acts);
        assertTrue(DataManager.getInstance().isAndroidLogin());
        // The server's game list has three entries, and all of them are expected to be kept.
        assertEquals(3, DataManager.getInstance().getGameList().size());

        activity.pause();
        server.settle();
        List<JSONObject> logs = server.posted("add_userkey_log");
        // The onshow log from setup's resume comes before the onhide log from the pause.
        assertEquals("onshow", logs.get(0).getString("content"));
        assertEquals("onhide", logs.get(1).getString("content"));
        // The hide log names the user by the openid that MyApplication loaded at start.
        assertEquals(UUtils._openid, logs.get(1).getString("userid"));
    }

    @Test
    public void clicksAndCollectEventsArePosted() throws Exception {
        HttpUtils.addNavigateClick("games");
        // 7 and 2 are expected back in the body as to_appid and navigateType.
        HttpUtils.addDowloadMatrixClick(7, 2);
        HttpUtils.sendCollectInfo("colors");
        server.settle();
        List<JSONObject> clicks = server.posted("add_navigate_click");
        // Both helpers post to add_navigate_click, so two bodies are expected; anyMatch is used
        // because their order is not fixed.
        assertEquals(2, clicks.size());
        assertTrue(clicks.stream().anyMatch(c -> "games".equals(c.getString("test_icon_name"))));
        assertTrue(clicks.stream().anyMatch(c -> c.getIntValue("to_appid") == 7 && c.getIntValue("navigateType") == 2));
        assertEquals("colors", server.posted("add_log").get(0).getString("yy_game_name"));
    }
}
