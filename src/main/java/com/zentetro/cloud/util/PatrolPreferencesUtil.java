/*
 * Keeps a single JSON record in a private preferences file behind a lazily built singleton.
 * saveHistory writes the object's JSON text under one key, replacing the previous record, and
 * getHistory parses it back.
 */
package com.zentetro.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 保存上一次填写的巡视情况(施工单位 id、巡视范围、巡视类型)，新建巡视时自动带出。
 */
public class PatrolPreferencesUtil {
    private static final String PREFS_NAME = "patrol_history_pref";
    private static final String KEY_HISTORY = "patrol_history";

    private static PatrolPreferencesUtil mInstance;
    private SharedPreferences mPrefs;

    private PatrolPreferencesUtil(Context context) {
        // Uses the application context so the singleton never holds on to an Activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PatrolPreferencesUtil getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new PatrolPreferencesUtil(context);
        }
        return mInstance;
    }

    public void saveHistory(JSONObject history) {
        // history must not be null. apply updates memory at once and writes to disk in the
        // background.
        mPrefs.edit().putString(KEY_HISTORY, history.toJSONString()).apply();
    }

    /**
     * 没有记录时返回 null
     */
    public JSONObject getHistory() {
        String json = mPrefs.getString(KEY_HISTORY, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json);
    }
}
