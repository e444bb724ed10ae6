package com.tallenex.customerconnectsdk.webservice.response;

import com.google.gson.annotations.SerializedName;

/**
 * Current server time, epoch milliseconds.
 */
public class TimeResponse extends ApiResponse {
    @SerializedName("serverTime")
    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
