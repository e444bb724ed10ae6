package com.m1.mym1.restclient.response;

import c.e.c.a.c_2;

/**
 * All fields are boxed, so each can be null, separately from false or zero.
 */
public class DataBoostResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public Boolean eligible;
        public Boolean activated;
        @c_2("basic_usage_bytes")
        public Double basicUsageBytes;
        @c_2("boosted_usage_bytes")
        public Double boostedUsageBytes;
    }
}
