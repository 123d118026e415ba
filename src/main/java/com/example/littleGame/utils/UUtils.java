/*
 * Keeps the openid, filled in by MyApplication at start, in a static field, and builds a JSON
 * string of the openid, the device model and the Android release.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.model.PersistenceData;

public class UUtils {
    public static String _openid;

    public static String get_android_info(Context context) {
        JSONObject info = new JSONObject();
        info.put("openid", PersistenceData.getInstance().getOpneId());
        info.put("model", Build.MODEL);
        info.put("release", Build.VERSION.RELEASE);
        return info.toJSONString();
    }
}
