/*
 * Tests HttpUtils against GameServer. post hands the callback the reply body or the failure.
 * androidLogin keeps the reply and answers later callers from it. An offline device or a failed
 * login hands registered callbacks null. A bad game-list reply leaves the kept list alone, and the
 * recharge list changes only on a successful reply that carries one.
 */
package com.example.littleGame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.DataManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HttpUtilsTest extends ServerTest {
    /**
     * Collects what the registered login callbacks receive.
     */
    private final List<Object> queued = new ArrayList<>();

    @Test
    public void postHandsTheBodyOrTheFailure() throws Exception {
        HttpUtils.post("/api.php?act=add_log", "{}", call);
        server.settle();
        HttpUtils.post("/api.php?act=unknown", "{}", call);
        HttpUtils.post(":no url", "{}", call);
        server.settle();
        // Three posts give only two results: the 404 reply reaches call as an IOException, and the
        // test counts on the malformed URL handing call nothing.
        assertEquals(2, got.size());
        // The body comes as the raw reply string, not as parsed JSON.
        assertEquals("{\"errcode\":0}", got.get(0));
        assertTrue(got.get(1) instanceof IOException);
    }

    @Test
    public void loginKeepsTheReplyAndAnswersFromIt() throws Exception {
        // Registered before any login, so it is expected to wait until the reply arrives.
        HttpUtils.registerLoginCallback(queued::add);
        HttpUtils.androidLogin(call);
        server.settle();
        JSONObject sent = server.posted("yykj_login_android").get(0);
        assertEquals(UUtils._openid, sent.getString("userid"));
        assertEquals("1.0.5", sent.getString("version"));
        assertEquals(1, sent.getIntValue("api_version"));
        // One login also brings exactly one shop-info request.
        assertEquals(1, server.posted("get_shop_info").size());
        Object reply = DataManager.getInstance().getAndroidLoginData();
        // The server echoes the posted userid in its reply data, so the kept reply holds the
        // openid.
        assertTrue(reply.toString().contains(UUtils._openid));
        assertEquals(Arrays.asList(reply), got);
        assertEquals(Arrays.asList(reply), queued);

        HttpUtils.androidLogin(call);
        HttpUtils.registerLoginCallback(queued::add);
        server.settle();
        assertEquals(Arrays.asList(reply, reply), got);
        assertEquals(Arrays.asList(reply, reply), queued);
        assertEquals(1, server.posted("yykj_login_android").size());
    }

    @Test
    public void offlineAndFailedLoginGiveCallbacksNull() throws Exception {
        HttpUtils.registerLoginCallback(queued::add);
        Context context = MyApplication.getContext();
        // The shadow makes getActiveNetworkInfo return null, so the device reads as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HttpUtils.registerLoginCallback(queued::add);
        // Registering while offline calls back at once with null, while the callback from before
        // still waits.
        assertEquals(Arrays.asList((Object) null), queued);
        server.web.shutdown();
        // With the server shut down, the login post fails with an IOException.
        HttpUtils.androidLogin(call);
        server.settle();
        assertTrue(got.get(0) instanceof IOException);
        // The failure hands null to the callback that was still waiting, and nothing more to the
        // one already answered.
        assertEquals(Arrays.asList(null, null), queued);
        assertFalse(DataManager.getInstance().isAndroidLogin());
    }

    @Test
    public void gameListIsKeptUnlessAnItemFails() throws Exception {
        HttpUtils.allYYGamedata(call);
        server.settle();
        assertTrue(got.get(0) instanceof String);
        // The server gives its own base URL as the CDN domain, so the expected downUrl of the
        // second game starts with it.
        String cdn = server.web.url("/").toString();
        assertEquals(cdn, prefs().getString("cdn_domain", null));
        JSONArray list = DataManager.getInstance().getGameList();
        assertEquals(3, list.size());
        JSONObject colors = list.getJSONObject(1);
        assertEquals(cdn + "erge/colors/7/7.zip", colors.getString("downUrl"));
        assertEquals("3", colors.getString("type"));

        // A reply whose list holds a bare number instead of an object: the CDN domain is still
        // saved, but the kept game list must stay as it was.
        server.replies.put("get_all_yy_game_data", "{\"data\":{\"cdn_domain\":\"c/\",\"game_list\":[1]}}");
        HttpUtils.allYYGamedata(null);
        server.settle();
        assertEquals("c/", prefs().getString("cdn_domain", null));
        assertEquals(list, DataManager.getInstance().getGameList());
    }

    @Test
    public void rechargeListChangesOnlyOnASuccessfulReplyWithRecharge() throws Exception {
        // Each reply is served on the following pass. The first pass stores the default list with
        // 300 coins, and an errcode of 1 and a reply without recharge must then leave it. The last
        // reply, an empty recharge with no errcode, replaces it with [].
        String[] replies = {"{\"errcode\":1,\"data\":{\"recharge\":[]}}", "{\"data\":{}}", "{\"data\":{\"recharge\":[]}}"};
        for (String reply : replies) {
            HttpUtils.requstShopInfo();
            server.settle();
            assertTrue(prefs().getString("recharge_list", "").contains("\"coins\":300"));
            server.replies.put("get_shop_info", reply);
        }
        HttpUtils.requstShopInfo();
        server.settle();
        assertEquals("[]", prefs().getString("recharge_list", null));
    }
}
