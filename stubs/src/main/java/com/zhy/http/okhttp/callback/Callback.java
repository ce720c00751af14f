package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for com.zhy:okhttputils' Callback (not served by a registry): turns the okhttp3
 * Response into a result off the main thread (parseNetworkResponse) and then, on the main thread,
 * hands it to the subclass's onResponse (deliver) or the failure to onError.
 */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Hands the parsed result to the subclass's onResponse form(s). */
    public abstract void deliver(T result, int id);

    public abstract void onError(Call call, Exception e, int id);
}
