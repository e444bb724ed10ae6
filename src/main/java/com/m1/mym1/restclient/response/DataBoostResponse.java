/*
 * Data boost eligibility and activation, with basic and boosted usage in bytes.
 */
package com.m1.mym1.restclient.response;

import com.google.gson.annotations.SerializedName;

public class DataBoostResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public Boolean eligible;
        public Boolean activated;
        /**
         * Boxed types stay null when a key is absent, so callers can tell missing from zero or
         * false.
         */
        @SerializedName("basic_usage_bytes")
        public Double basicUsageBytes;
        @SerializedName("boosted_usage_bytes")
        public Double boostedUsageBytes;
    }
}
