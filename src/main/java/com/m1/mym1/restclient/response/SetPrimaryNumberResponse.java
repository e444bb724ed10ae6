/*
 * Response type whose nested payload carries a single boolean result, alongside the fields
 * inherited from AbstractResponse.
 */
package com.m1.mym1.restclient.response;

public class SetPrimaryNumberResponse extends AbstractResponse {

    public Response response;
    public class Response {
        public boolean result;
    }
}
