// Stand-in for OkGo (repackaged in the ad SDK): requests go out through OkHttp, callbacks arrive on the main thread.
package com.bravavik.android.base.okgo;

import android.os.Handler;
import android.os.Looper;

import com.bravavik.android.base.okgo.request.GetRequest;
import com.bravavik.android.base.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /** The client every request goes through (a setting: tests hand in one that reaches a local server). */
    public static void setOkHttpClient(OkHttpClient client) {
        CLIENT = client;
    }

    public static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }
}
