package com.tallenex.customerconnectsdk.webservice.response;

import com.google.gson.annotations.SerializedName;
import com.tallenex.customerconnectsdk.model.KeyedValue;

import java.util.List;

/**
 * Device configuration: a list of {"key": name, "intValue"|"doubleValue"|"boolValue"|"stringValue": value}.
 */
public class ConfigResponse extends ApiResponse {
    @SerializedName("configValues")
    private List<KeyedValue> configValues;

    public List<KeyedValue> getConfigValues() {
        return configValues;
    }
}
