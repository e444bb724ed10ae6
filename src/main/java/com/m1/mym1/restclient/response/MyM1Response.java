/*
 * Per-request outcome that GenericCallback attaches to each posted bean. statusCode is the HTTP
 * code, or -1 for client-side errors. errMessage is the status description or the failure text.
 * isSuccess is true only for 200.
 */
package com.m1.mym1.restclient.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Class for holding generic MyM1 request response
 */

public class MyM1Response {
    public int requestId;
    public int statusCode;
    public String errMessage;
    public boolean isSuccess;

    public MyM1Response(int requestId, int statusCode, String errMessage, boolean isSuccess) {
        this.requestId = requestId;
        this.statusCode = statusCode;
        this.errMessage = errMessage;
        this.isSuccess = isSuccess;
    }

    @Override
    public String toString() {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        Gson gson = builder.create();
        return gson.toJson(this);
    }
}
