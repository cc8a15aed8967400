/*
 * Part of the replacement for an OkHttp wrapper library (see OkHttpUtils): what a request hands
 * its result to, on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Runs on OkHttp's thread: turns the response into the result.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * Upload or download progress, from 0 to 1, of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }
}
