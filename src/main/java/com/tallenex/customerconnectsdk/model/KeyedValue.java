/*
 * Holds one Gson-deserialized key and value, where the value may come from intValue, stringValue,
 * doubleValue or boolValue JSON fields.
 */
package com.tallenex.customerconnectsdk.model;

import com.google.gson.annotations.SerializedName;

public class KeyedValue<T> {

    @SerializedName(alternate = {"stringValue", "doubleValue", "boolValue" }, value = "intValue")
    private T value;

    public String getKey() {
        return key;
    }

    @SerializedName("key")
    private String key;

    public T getValue() {
        return value;
    }
}
