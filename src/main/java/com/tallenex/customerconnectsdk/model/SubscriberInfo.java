/*
 * Gson-mapped subscriber record; only msisdn and ccAppVersion have getters, so the other fields
 * are filled only by Gson writing them directly during parsing.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;

public class SubscriberInfo {
    /**
     * Primitive fields such as id, creationTime and nps stay 0 when the JSON lacks their keys.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("creationTime")
    private long creationTime;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("msisdn")
    private String msisdn;

    @SerializedName("imsi")
    private String imsi;

    @SerializedName("instanceId")
    private String instanceId;

    @SerializedName("nps")
    private short nps;

    @SerializedName("ccAppVersion")
    private String ccAppVersion;

    public String getCcAppVersion() {
        return ccAppVersion;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
