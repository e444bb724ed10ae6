/*
 * Biometric key result holding a token, the user's ids and the biokey.
 */
package com.m1.mym1.restclient.response;

import com.google.gson.annotations.SerializedName;

public class BiometricKeyResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String token;
        @SerializedName("m1id")
        public String m1Id;
        @SerializedName("loginid")
        public String loginId;
        @SerializedName("custid")
        public String custId;
        @SerializedName("custidtype")
        public String custIdType;
        @SerializedName("biokey")
        public String bioKey;
    }
}
