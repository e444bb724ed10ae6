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
    private Integer imsi;

    @SerializedName("iccid")
    private Integer iccid;

    @SerializedName("androidId")
    private Integer androidId;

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

    public void setImsi(Integer imsi) {
        this.imsi = imsi;
    }

    public void setIccid(Integer iccid) {
        this.iccid = iccid;
    }

    public void setAndroidId(Integer androidId) {
        this.androidId = androidId;
    }
}
