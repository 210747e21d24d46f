// Stand-in for OkGo's callback: converts the raw response off the main thread, reports on it.
package com.bravavik.android.base.okgo.callback;

import com.bravavik.android.base.okgo.model.Response;

public abstract class Callback<T> {
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
