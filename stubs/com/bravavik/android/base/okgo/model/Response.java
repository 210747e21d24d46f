// Stand-in for OkGo's response model.
package com.bravavik.android.base.okgo.model;

public class Response<T> {
    private int code;
    private T body;
    private String message;
    private Throwable exception;

    public static <T> Response<T> success(int code, T body) {
        Response<T> r = new Response<>();
        r.code = code;
        r.body = body;
        return r;
    }

    public static <T> Response<T> error(int code, String message, Throwable exception) {
        Response<T> r = new Response<>();
        r.code = code;
        r.message = message;
        r.exception = exception;
        return r;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public String message() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }
}
