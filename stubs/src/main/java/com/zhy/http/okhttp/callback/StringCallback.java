package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/**
 * Stand-in for com.zhy:okhttputils' StringCallback (not served by a registry): the reply body as
 * text, handed to onResponse(String, int).
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void deliver(String result, int id) {
        onResponse(result, id);
    }

    /**
     * The body is empty in this stub, so a subclass may leave it out, whereas in okhttputils
     * onResponse is abstract and must be overridden.
     */
    public void onResponse(String response, int id) {
    }
}
