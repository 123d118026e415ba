/*
 * Sends JSON string POSTs to a fixed backend for analytics, login and catalogue data, and caches
 * some of the replies. Every request goes through post, which prefixes the API path with a base
 * address and passes the reply body as a String to an optional callback. onResume and onPause
 * share one static timestamp, so each call reports the whole seconds since the previous call; both
 * log show/hide events and add to stored usage time. androidLogin returns cached login data from
 * DataManager when present, otherwise posts a login request. Its reply or error releases callbacks
 * queued by registerLoginCallback through dispatchedRegisterCallback; allYYGamedata and
 * requstShopInfo fetch lists that get cached in DataManager.
 */
package com.example.littleGame.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.MyApplication;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.net.NetworkUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * The callback may be null, in which case the reply is only logged. Exceptions thrown while
     * building or enqueuing the request are logged and the callback is not told.
     */
    public static void post(final String api, String json, final HttpResponseCall callback) {
        try {
            OkHttpUtils.postString().url("https://api.example" + api).content(json)
                    .build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            // The returned String becomes the response object passed to
                            // onResponse, so every HttpResponseCall in this class receives the raw
                            // body text.
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, api + " onError: " + id, e);
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            Log.d(TAG, "api: " + api + " onResponse: " + id + response.toString());
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "post: api:" + api, e);
        }
    }

    /**
     * Fire-and-forget log entry: a null callback means the reply is only logged inside post.
     */
    public static void sendCollectInfo(String name) {
        Map<String, Object> data = new HashMap<>();
        data.put("app_id", "486");
        data.put("version", "1.0.5");
        data.put("userid", UUtils._openid);
        data.put("type", 5);
        data.put("yy_game_name", name);
        String jsonData = JSON.toJSONString(data);
        post("/erge_api.php?act=add_log", jsonData, null);
    }

    /**
     * Shared by onResume and onPause, so the interval measured is from whichever of them ran last.
     */
    private static long sendTime = 0;
    private static int value = 0;

    /**
     * The first call only records the current time and returns value, which is still 0 at that
     * point. Later calls store and return the whole seconds elapsed and move the mark forward. For
     * example, a resume at 10000 ms followed by a pause at 25500 ms gives (25500 - 10000) / 1000 =
     * 15.
     */
    private static int getStayorleaveSecond() {
        if (sendTime == 0) {
            sendTime = System.currentTimeMillis();
        } else {
            long newTime = System.currentTimeMillis();
            value = (int) ((newTime - sendTime) / 1000);
            sendTime = newTime;
        }
        return value;
    }

    /**
     * Payload used for non-game pages and for the main page of a game; app_type 1 separates it
     * from the game payload built below.
     */
    private static String getOnShowHideData(String content, int stayorleaveSecond, GameUtil gameUtil) {
        Map<String, Object> data = new HashMap<>();
        data.put("app_type", 1);
        data.put("app_id", "486");
        data.put("version", "1.0.5");
        data.put("userid", UUtils._openid);
        data.put("content", content);
        data.put("addtime", PersistenceData.getInstance().getMiniGameInstallTime(gameUtil.getAppId()));
        data.put("stayorleave_second", stayorleaveSecond);
        data.put("device_token", DataManager.getInstance().getPushTokenOnce());
        return JSON.toJSONString(data);
    }

    /**
     * info comes from DataManager's cache for this app id, and its aid is read without a check, so
     * the game must already be known there.
     */
    private static String getOnShowHideGameData(String content, GameUtil gameUtil, int stayorleaveSecond) {
        GameInfo info = DataManager.getInstance().getGameInfo(gameUtil.getAppId());
        Map<String, Object> data = new HashMap<>();
        data.put("app_type", 3);
        data.put("gameName", gameUtil.getAppId());
        data.put("userid", UUtils._openid);
        data.put("content", content);
        data.put("addtime", PersistenceData.getInstance().getMiniGameInstallTime(gameUtil.getAppId()));
        data.put("stayorleave_second", stayorleaveSecond);
        data.put("aaid", info.getAid());
        data.put("android_version", "1.0.5");
        data.put("version", gameUtil.getGameVersion(gameUtil.getAppId()));
        return JSON.toJSONString(data);
    }

    /**
     * On resume, stayorleaveSecond is the time spent away since the last pause, or 0 on the very
     * first call.
     */
    public static void onResume(GameUtil gameUtil) {
        if (gameUtil == null) {
            return;
        }
        int stayorleaveSecond = getStayorleaveSecond();
        // H5 and native games send the game-specific payload; everything else sends the generic
        // one.
        if (gameUtil.isH5Game() || gameUtil.isGame()) {
            String jsonData = getOnShowHideGameData("onshow", gameUtil, stayorleaveSecond);
            post("/api.php?act=add_userkey_log", jsonData, null);
        } else {
            String jsonData = getOnShowHideData("onshow", stayorleaveSecond, gameUtil);
            post("/api.php?act=add_userkey_log", jsonData, null);
        }
        // A game's main page also sends the generic payload, so such a page produces two log posts
        // per show.
        if (gameUtil.isGameAndAndroidMainPage()) {
            String jsonData = getOnShowHideData("onshow", stayorleaveSecond, gameUtil);
            post("/api.php?act=add_userkey_log", jsonData, null);
        }
        PersistenceData.getInstance().updateAppUseTime(stayorleaveSecond);
    }

    /**
     * On pause, stayorleaveSecond is the time spent on screen since the last resume.
     */
    public static void onPause(GameUtil gameUtil) {
        if (gameUtil == null) {
            return;
        }
        int stayorleaveSecond = getStayorleaveSecond();
        String tempMiniData = getOnShowHideData("onhide", stayorleaveSecond, gameUtil);
        // Reading the seconds back from the serialized payload yields the same number as
        // stayorleaveSecond. That value is added to this app's play-time total before any request
        // is sent.
        JSONObject dataJson = JSON.parseObject(tempMiniData);
        long second = dataJson.getLongValue("stayorleave_second");
        String appId = gameUtil.getAppId();
        CountGameTime.getInstance().AddGameTime(appId, second);
        if (gameUtil.isH5Game() || gameUtil.isGame()) {
            String jsonData = getOnShowHideGameData("onhide", gameUtil, stayorleaveSecond);
            post("/api.php?act=add_userkey_log", jsonData, null);
        } else {
            post("/api.php?act=add_userkey_log", tempMiniData, null);
        }
        if (gameUtil.isGameAndAndroidMainPage()) {
            post("/api.php?act=add_userkey_log", tempMiniData, null);
        }
        PersistenceData.getInstance().updateAppUseTime(stayorleaveSecond);
    }

    /**
     * When login data is already cached, the request is skipped. The caller and any queued
     * callbacks get the cached data at once, but the queue is only drained if callback1 is
     * non-null.
     */
    public static void androidLogin(HttpResponseCall callback1) {
        if (DataManager.getInstance().isAndroidLogin()) {
            if (callback1 != null) {
                callback1.onResponse(DataManager.getInstance().getAndroidLoginData());
                dispatchedRegisterCallback("android_login", DataManager.getInstance().getAndroidLoginData());
            }
            return;
        }
        HttpResponseCall callback = new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                if (callback1 != null) {
                    callback1.onResponse(response);
                }
                // The reply is cached before queued callbacks run, so code in those callbacks that
                // checks DataManager sees the login data.
                DataManager.getInstance().setLoginData(response);
                dispatchedRegisterCallback("android_login", response);
            }

            @Override
            public void onError(Exception e) {
                if (callback1 != null) {
                    callback1.onError(e);
                }
                // On failure, queued callbacks get null, and they are removed from the queue like
                // on success.
                dispatchedRegisterCallback("android_login", null);
            }
        };

        String getinfo = UUtils.get_android_info(PersistenceData.getInstance().getContext());
        // The replacement acts on the whole JSON text, so every occurrence of "openid", in keys or
        // values, becomes "userid".
        getinfo = getinfo.replace("openid", "userid");
        JSONObject jsonObject = JSONObject.parseObject(getinfo);
        jsonObject.put("version", "1.0.5");
        jsonObject.put("api_version", 1);
        Log.d(TAG, "androidLogin: "+jsonObject.toString());
        post("/api.php?act=yykj_login_android", jsonObject.toString(), callback);
        // Shop info is requested right after the login post is queued, without waiting for the
        // login result.
        requstShopInfo();
    }


    /**
     * Callbacks waiting for the first login result; filled by registerLoginCallback and emptied by
     * dispatchedRegisterCallback.
     */
    static List<HttpUtilsDataCallBack> callBacks = new ArrayList<>();

    public static void registerLoginCallback(HttpUtilsDataCallBack callBack) {
        // When offline, the callback gets null once and is not queued.
        if (!NetworkUtil.isNetConnected(MyApplication.getContext())) {
            callBack.onData(null);
            return;
        }
        if (DataManager.getInstance().isAndroidLogin()) {
            callBack.onData(DataManager.getInstance().getAndroidLoginData());
        } else {
            callBacks.add(callBack);
        }
    }

    /**
     * Returns the first non-empty comma-separated entry, or "0" when there is none. For example,
     * ",3,5" splits to "", "3" and "5", giving "3". An empty category gives "0".
     */
    static String getType(String category) {
        for (String type : Arrays.asList(category.split(","))) {
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }
        return "0";
    }

    /**
     * Rebuilds the whole game list from the reply, but only when errcode is 0; fastjson's
     * getIntValue also yields 0 when errcode is absent. Any parse failure is logged and the cached
     * list stays as it was.
     */
    static void cacheGameList(String json) {
        try {
            List<Map<String, String>> gameList = new ArrayList<>();
            JSONObject dataJson = JSON.parseObject(json);
            int errcode = dataJson.getIntValue("errcode");
            if (errcode == 0) {
                String cdnDomain = dataJson.getJSONObject("data").getString("cdn_domain");
                DataManager.getInstance().saveCdnDomain(cdnDomain);
                JSONArray jsonArray = dataJson.getJSONObject("data").getJSONArray("game_list");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    Map<String, String> gameInfo = new HashMap<>();
                    String gameId = item.getString("game_name");
                    String gameName = item.getString("real_name");
                    String version = item.getString("version");
                    String category = item.getString("game_category");
                    // cdn_domain is joined directly to the path, so it must end with its own
                    // separator. For example, "D/" with game "g1" and version "7" gives
                    // "D/erge/g1/7/7.zip".
                    String downUrl = String.format("%serge/%s/%s/%s.zip", cdnDomain, gameId, version, version);
                    gameInfo.put("id", gameId);
                    gameInfo.put("name", gameName);
                    gameInfo.put("imgurl", item.getString("pic_url"));
                    gameInfo.put("downUrl", downUrl);
                    gameInfo.put("version", version);
                    gameInfo.put("type", getType(category));
                    gameList.add(gameInfo);
                }
                DataManager.getInstance().setGameList(gameList);
            }

        } catch (Exception e) {
            Log.e("HttpUtils.allYYGamedata", "ERROR : ", e);
        }
    }

    public static void allYYGamedata(HttpResponseCall callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", 1);
        data.put("app_id", 485);
        data.put("c_type", 1);
        data.put("oepnid", PersistenceData.getInstance().getOpneId());
        data.put("version", "1.2.10");
        String jsonData = JSON.toJSONString(data);
        post("/erge_api.php?act=get_all_yy_game_data", jsonData, new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                // The caller's callback runs before caching and inside the same try. If it throws,
                // the game list is not cached.
                try {
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                    cacheGameList(response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Only the "android_login" event is handled. Each queued callback receives the same data, and
     * the queue is then cleared, so a callback is called at most once per registration.
     */
    static void dispatchedRegisterCallback(String event, Object data) {
        if ("android_login".equals(event) && callBacks.size() > 0) {
            for (HttpUtilsDataCallBack callBack : callBacks) {
                callBack.onData(data);
            }
            callBacks.clear();
        }
    }

    /**
     * Navigation click log identified by UUtils._openid; the reply or error is only logged.
     */
    public static void addNavigateClick(String nav_name) {
        Map<String, Object> data = new HashMap<>();
        data.put("app_type", 1);
        data.put("app_id", "486");
        data.put("userid", UUtils._openid);
        data.put("test_icon_name", nav_name);
        data.put("version", "1.0.5");
        String jsonData = JSON.toJSONString(data);
        post("/api.php?act=add_navigate_click", jsonData, new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                Log.d(TAG, "onResponse: " + response);
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG, "onError: " + e.getMessage());
            }
        });
    }

    /**
     * Posts to the same endpoint as addNavigateClick, but takes the user id from PersistenceData
     * and adds the target app id, navigate type and show_type 0.
     */
    public static void addDowloadMatrixClick(int to_appid, int navigateType) {
        JSONObject data = new JSONObject();
        data.put("app_type", 1);
        data.put("app_id", "486");
        data.put("userid", PersistenceData.getInstance().getOpneId());
        data.put("version", "1.0.5");
        data.put("to_appid", to_appid);
        data.put("navigateType", navigateType);
        data.put("show_type", 0);
        String jsonData = data.toJSONString();
        post("/api.php?act=add_navigate_click", jsonData, new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                Log.d(TAG, "onResponse: " + response);
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG, "onError: " + e.getMessage());
            }
        });
    }


    public static void requstShopInfo() {
        JSONObject data = new JSONObject();
        data.put("app_type", 1);
        data.put("version", "1.0.5");
        data.put("app_id", "486");
        data.put("mydata_version", 100);

        String jsonData = data.toJSONString();
        post("/erge_api.php?act=get_shop_info", jsonData, new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject responseData = JSON.parseObject(response.toString());
                    int errcode = responseData.getIntValue("errcode");
                    // The recharge array is cached only when errcode is 0 and data contains a
                    // recharge key. Otherwise the previously cached list is left untouched.
                    if (errcode == 0) {
                        JSONObject serverData = responseData.getJSONObject("data");
                        if (serverData != null && serverData.containsKey("recharge")) {
                            JSONArray recharge = serverData.getJSONArray("recharge");
                            DataManager.getInstance().cacheRechargeList(recharge);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Receives login data, or null when offline or when login failed.
     */
    public interface HttpUtilsDataCallBack {
        void onData(Object data);
    }
}
