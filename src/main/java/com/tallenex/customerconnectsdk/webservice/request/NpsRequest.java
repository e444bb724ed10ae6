package com.tallenex.customerconnectsdk.webservice.request;

import com.google.gson.annotations.SerializedName;

public class NpsRequest {
    @SerializedName("rating")
    private short rating;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("comment")
    private String comment;

    @SerializedName("ccAppVersion")
    private Integer ccAppVersion;

    @SerializedName("imsi")
    private String imsi;

    @SerializedName("iccid")
    private String iccid;

    @SerializedName("androidId")
    private String androidId;

    public void setRating(short rating) {
        this.rating = rating;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCcAppVersion(Integer ccAppVersion) {
        this.ccAppVersion = ccAppVersion;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
}
