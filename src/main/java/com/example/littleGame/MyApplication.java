/*
 * Keeps the application context in a static field and, once it is set, loads the kept or newly
 * made openid into UUtils._openid; PersistenceData reads that context, so the assignment must come
 * first.
 */
package com.example.littleGame;

import android.app.Application;
import android.content.Context;

import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.UUtils;

public class MyApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        UUtils._openid = PersistenceData.getInstance().getOpneId();
    }
}
