package com.tallenex.customerconnectsdk.webservice.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstallationDetailsRequest {
    @SerializedName("params")
    private List<NameValueParam> params;

    public List<NameValueParam> getParams() {
        return params;
    }

    public void setParams(List<NameValueParam> params) {
        this.params = params;
    }
}
