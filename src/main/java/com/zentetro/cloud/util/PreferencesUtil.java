/*
 * Stores one project's JSON text in a private preferences file through a lazily built singleton
 * and parses it back on demand.
 */
package com.zentetro.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 保存首页最后选中的项目(项目的 JSON 文本)，下次进入时按项目名恢复。
 */
public class PreferencesUtil {
    private static final String PREFS_NAME = "selected_project_pref";
    private static final String KEY_PROJECT = "selected_project";

    private static PreferencesUtil mInstance;
    private SharedPreferences mPrefs;

    private PreferencesUtil(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads can't each build an instance. The Context from the first
     * call is the one used.
     */
    public static synchronized PreferencesUtil getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new PreferencesUtil(context);
        }
        return mInstance;
    }

    public void saveProject(String projectJson) {
        // Stored as given, without checking; text that isn't a JSON object makes the parse in
        // getProject fail later.
        mPrefs.edit().putString(KEY_PROJECT, projectJson).apply();
    }

    /**
     * 未保存过时返回 null
     */
    public JSONObject getProject() {
        String json = mPrefs.getString(KEY_PROJECT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json);
    }
}
