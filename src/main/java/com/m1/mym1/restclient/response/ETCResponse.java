/*
 * Holds the etc value as a string under response.
 */
package com.m1.mym1.restclient.response;

public class ETCResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String etc;
    }
}
