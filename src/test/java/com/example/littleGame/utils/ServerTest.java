/*
 * Base for the Robolectric tests. Before each test it starts a new GameServer, drops DataManager's
 * singleton and empties HttpUtils.callBacks, and after each test it shuts the server; call records
 * every reply and error into got.
 */
package com.example.littleGame.utils;

import android.content.SharedPreferences;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against a fresh game-server stand-in, with no login kept from an earlier test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected GameServer server;
    /** What {@link #call} was handed: replies and errors, in order. */
    protected final List<Object> got = new ArrayList<>();
    protected final HttpResponseCall call = new HttpResponseCall() {
        @Override
        public void onResponse(Object response) {
            got.add(response);
        }

        @Override
        public void onError(Exception e) {
            got.add(e);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        // DataManager has no reset method, so reflection sets its static field to null, and the
        // next getInstance builds one without a login.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Empties the list so nothing registered in an earlier test is called here.
        HttpUtils.callBacks.clear();
    }

    @After
    public void stopServer() throws Exception {
        server.web.shutdown();
    }

    protected static SharedPreferences prefs() {
        return PersistenceData.getInstance().getPreferences();
    }
}
