package com.tencent.lbssearch.httpresponse;

/** Stand-in for the Tencent location search SDK (not served by a registry): hears a search's answer (on the main thread). */
public interface HttpResponseListener {
    void onSuccess(int statusCode, BaseObject object);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
