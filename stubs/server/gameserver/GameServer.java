// Stands in for the game's server, which is not rebuilt: answers the app's api calls on loopback
// by their act parameter and keeps each request for the start command and the tests to read.
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.shadows.ShadowLooper;

public class GameServer extends Dispatcher {
    public final MockWebServer web = new MockWebServer();
    /** Each request as {act, body}, in the order they came. */
    public final List<String[]> requests = new CopyOnWriteArrayList<>();
    /** Replies that take the place of the usual one for an act. */
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    private final String games = new String(Files.readAllBytes(Paths.get("stubs/server/games.json")));
    private final String recharge = new String(Files.readAllBytes(Paths.get("stubs/server/recharge.json")));
    private final OkHttpClient client;

    /** Starts on loopback and hands the app a client that sends its fixed base URL here. */
    public GameServer() throws IOException {
        web.setDispatcher(this);
        web.start(InetAddress.getLoopbackAddress(), 0);
        client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(web.getHostName()).port(web.getPort()).build())
                .build())).build();
        OkHttpUtils.setOkHttpClient(client);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String act = String.valueOf(request.getRequestUrl().queryParameter("act"));
        String body = request.getBody().readUtf8();
        requests.add(new String[]{act, body});
        JSONObject data = new JSONObject();
        if (replies.containsKey(act)) {
            return new MockResponse().setBody(replies.get(act));
        } else if (act.equals("yykj_login_android")) {
            data.put("userid", JSON.parseObject(body).getString("userid"));
        } else if (act.equals("get_all_yy_game_data")) {
            data.put("cdn_domain", web.url("/").toString());
            data.put("game_list", JSON.parseArray(games));
        } else if (act.equals("get_shop_info")) {
            data.put("recharge", JSON.parseArray(recharge));
        } else if (!act.matches("add_userkey_log|add_navigate_click|add_log")) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setBody("{\"errcode\":0" + (data.isEmpty() ? "" : ",\"data\":" + data) + "}");
    }

    /** The bodies posted to an act, in order. */
    public List<JSONObject> posted(String act) {
        return requests.stream().filter(r -> r[0].equals(act)).map(r -> JSON.parseObject(r[1])).collect(Collectors.toList());
    }

    /** Waits for the app's calls to end, then runs on the main looper what they handed it. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 1000 && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
