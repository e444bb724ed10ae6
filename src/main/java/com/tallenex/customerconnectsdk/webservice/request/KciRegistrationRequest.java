package com.tallenex.customerconnectsdk.webservice.request;

import com.google.gson.annotations.SerializedName;

public class KciRegistrationRequest {
    @SerializedName("registrationToken")
    private String registrationToken;

    @SerializedName("instanceId")
    private String instanceId;

    @SerializedName("platform")
    private String platform;

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
