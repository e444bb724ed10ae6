/*
 * Holds a single token string under response.
 */
package com.m1.mym1.restclient.response;

public class OneLoginTokenResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String token;
    }
}
