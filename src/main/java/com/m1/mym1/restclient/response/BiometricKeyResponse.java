package com.m1.mym1.restclient.response;

import c.e.c.a.c_2;

/**
 * A 400 with status code invalid_biokey maps to INVALID_BIOKEY in GenericCallback.getErrorType,
 * whatever the letter case.
 */
public class BiometricKeyResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String token;
        @c_2("m1id")
        public String m1Id;
        @c_2("loginid")
        public String loginId;
        @c_2("custid")
        public String custId;
        @c_2("custidtype")
        public String custIdType;
        @c_2("biokey")
        public String bioKey;
    }
}
