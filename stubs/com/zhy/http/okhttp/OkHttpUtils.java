/*
 * Replacement for an OkHttp wrapper library that no registry serves: the builders the app calls
 * (get, post with form fields and files, postString with a body), handing each request on to
 * OkHttp 3. The call runs off the main thread; its callbacks come back on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Builder get() {
        return new Builder(RequestCall.Method.GET);
    }

    public static Builder post() {
        return new Builder(RequestCall.Method.POST_FORM);
    }

    public static Builder postString() {
        return new Builder(RequestCall.Method.POST_STRING);
    }

    /**
     * One builder for the three kinds of request; each takes what the app gives it.
     */
    public static class Builder {
        final RequestCall.Method method;
        String url;
        String content;
        MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Map<String, File>> files = new LinkedHashMap<String, Map<String, File>>();

        Builder(RequestCall.Method method) {
            this.method = method;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Files sent under one form field name, each with its own file name (the map's key).
         */
        public Builder files(String key, Map<String, File> files) {
            this.files.put(key, files);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }
}
