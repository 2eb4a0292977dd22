/*
 * Holds one shared OkHttpClient, built on the first getInstance call with 15-second connect, read
 * and write timeouts; getInstance is synchronized, so concurrent first calls still build one
 * client. postEnqueue returns at once and reports to the Callback from the client's dispatcher
 * threads. The client field is package-visible so MyService can open its WebSocket on the same
 * client.
 */
package com.zenviren.tool;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts requests asynchronously; the callback runs on OkHttp's own threads.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    final OkHttpClient client;

    public OkHttpUtils(int timeoutSeconds) {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(15);
        }
        return instance;
    }

    public void postEnqueue(String url, Callback callback, RequestBody body) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
