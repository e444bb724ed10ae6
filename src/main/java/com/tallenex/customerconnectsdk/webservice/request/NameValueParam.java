package com.tallenex.customerconnectsdk.webservice.request;

import com.google.gson.annotations.SerializedName;

public class NameValueParam {
    @SerializedName("name")
    private final String name;

    @SerializedName("value")
    private final String value;

    public NameValueParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
