/*
 * Part of the replacement for an OkHttp wrapper library (see OkHttpUtils): builds the OkHttp
 * request and runs it, counting upload progress for multipart bodies.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
    enum Method {GET, POST_FORM, POST_STRING}

    private final OkHttpUtils.Builder builder;

    RequestCall(OkHttpUtils.Builder builder) {
        this.builder = builder;
    }

    /**
     * The library calls the callback's onBefore before sending and onAfter after each result. This
     * stub calls neither: it calls only onResponse, onError and inProgress. It also passes 0 where
     * the library passes the id set on the builder, and this stub's builder has no id.
     */
    public <T> void execute(final Callback<T> callback) {
        Request request;
        Call call;
        try {
            request = buildRequest(callback);
            call = OkHttpUtils.getOkHttpClient().newCall(request);
        } catch (final IllegalArgumentException e) {
            // a malformed URL fails like a network error
            OkHttpUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, 0);
                }
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // The library decides success through the callback's validateReponse, whose
                    // default is isSuccessful. This stub calls isSuccessful directly, so a
                    // callback that overrides that check is not consulted.
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("request failed, response's code is : " + response.code()));
                        return;
                    }
                    deliver(callback, callback.parseNetworkResponse(response, 0));
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request buildRequest(final Callback<?> callback) {
        Request.Builder request = new Request.Builder().url(builder.url);
        switch (builder.method) {
            case POST_STRING:
                return request.post(RequestBody.create(builder.mediaType, builder.content == null ? "" : builder.content)).build();
            case POST_FORM:
                if (builder.files.isEmpty()) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : builder.params.entrySet()) {
                        form.add(e.getKey(), e.getValue());
                    }
                    return request.post(form.build()).build();
                }
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : builder.params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
                for (Map.Entry<String, Map<String, File>> field : builder.files.entrySet()) {
                    for (Map.Entry<String, File> file : field.getValue().entrySet()) {
                        String type = URLConnection.guessContentTypeFromName(file.getKey());
                        multipart.addFormDataPart(field.getKey(), file.getKey(),
                                RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file.getValue()));
                    }
                }
                return request.post(new CountingBody(multipart.build(), callback)).build();
            default:
                return request.get().build();
        }
    }

    private static <T> void deliver(final Callback<T> callback, final T result) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, 0);
            }
        });
    }

    private static void deliverError(final Callback<?> callback, final Call call, final Exception e) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }

    /**
     * Reports the share of the body written so far, from 0 to 1, to the callback.
     */
    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final Callback<?> callback;

        CountingBody(RequestBody body, Callback<?> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = total > 0 ? written * 1.0f / total : 1f;
                    OkHttpUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.inProgress(progress, total, 0);
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
