package com.tencent.lbssearch.httpresponse;

/** Stand-in for the Tencent location search SDK (not served by a registry): what every answer carries. */
public class BaseObject {
    public int status;
    public String message;
}
