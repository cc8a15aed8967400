/*
 * Downloads one file over HTTP for a bound client and reports each stage through DownloadCallback.
 * bindService connects, and the client casts the binder to DownloadBinder and calls start.
 * download then names the target file, sends the request on a new thread and streams the body to
 * disk. Every callback except onStart is posted to the main looper through mHandler. onUnbind
 * cancels the call held in mCall, which shows up in the worker as an IOException: the partial file
 * is deleted and onError runs.
 */
package com.zentetro.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本 apk 的绑定式服务。绑定后通过 DownloadBinder.start 下载，下载在后台线程进行，
 * 开始、进度、完成与出错都在主线程回调。
 */
public class DownloadService extends Service {
    /**
     * Each read copies at most 8 KiB, so progress is checked once per chunk.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private final DownloadBinder mBinder = new DownloadBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Holds only the call from the latest start and is null until the first download; onUnbind
     * cancels this one.
     */
    private Call mCall;

    /**
     * 绑定下载服务，连接后 conn 收到 DownloadBinder
     */
    public static void bindService(Context context, ServiceConnection conn) {
        Intent intent = new Intent(context, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if it isn't running, and conn.onServiceConnected
        // then gets the binder returned by onBind.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mCall != null) {
            mCall.cancel();
        }
        return super.onUnbind(intent);
    }

    public class DownloadBinder extends Binder {

        /**
         * 下载 url 到 path 目录，文件名取 url 的最后一段
         */
        public void start(String url, String path, DownloadCallback callback) {
            download(url, path, callback);
        }
    }

    private void download(final String url, final String path, final DownloadCallback callback) {
        final File dir = new File(path);
        // Takes the text after the last slash and drops any query, so "files/app.apk?v=2" becomes
        // "app.apk". A URL ending in a slash leaves an empty name and falls back to update.apk.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.length() == 0) {
            name = "update.apk";
        }
        final File target = new File(dir, name);
        // Runs on the calling thread before the request is built. A URL OkHttp cannot parse then
        // makes Request.Builder.url throw here, after onStart and with no onError.
        callback.onStart();
        final Call call = mClient.newCall(new Request.Builder().url(url).build());
        mCall = call;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                try {
                    // Blocks this worker thread. Cancelling the call makes this, or a later read,
                    // throw IOException.
                    Response response = call.execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        postError("下载失败：" + response.code());
                        return;
                    }
                    ResponseBody body = response.body();
                    // Is -1 when the server sends no length. setMax still gets that value, and the
                    // total > 0 test below then skips every progress callback.
                    final long total = body.contentLength();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.setMax(total);
                        }
                    });
                    // The directory is only created once a successful response has arrived.
                    if (!dir.exists() && !dir.mkdirs()) {
                        body.close();
                        postError("无法创建下载目录");
                        return;
                    }
                    in = body.byteStream();
                    out = new FileOutputStream(target);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long done = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // With total 1,000,000 and the first 8,192 bytes read, progress is
                            // 0.008192 and percent is 0. Since lastPercent starts at -1, this
                            // posts a 0% callback, and the next post waits for percent to reach 1.
                            final float progress = (float) done / total;
                            int percent = (int) (progress * 100);
                            // 每变化 1% 回调一次，避免刷新过于频繁
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(progress, total);
                                    }
                                });
                            }
                        }
                    }
                    out.flush();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 调用方未自行安装时再交给 onFinish
                            if (!callback.onInstallAppAndAppOnForeground(target)) {
                                callback.onFinish(target);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes whatever part of the file was written before the failure.
                    target.delete();
                    postError("下载失败");
                } finally {
                    // Both are still null on the early returns above, which closeQuietly
                    // tolerates.
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }

            // Posts so that onError, like the other callbacks, runs on the main thread.
            private void postError(final String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(msg);
                    }
                });
            }
        }).start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface DownloadCallback {
        void onStart();

        /**
         * 下载完成时先调用；返回 true 表示调用方已自行安装，不再调用 onFinish
         */
        boolean onInstallAppAndAppOnForeground(File file);

        /**
         * @param progress  0~1
         * @param totalSize 文件总字节数
         */
        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /**
         * @return true 表示调用方已处理(如已调起安装)
         */
        boolean onFinish(File file);

        void onError(String msg);
    }
}
