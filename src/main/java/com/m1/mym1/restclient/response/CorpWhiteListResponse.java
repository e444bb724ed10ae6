/*
 * Holds the iswhitelist flag, false when the key is absent.
 */
package com.m1.mym1.restclient.response;

public class CorpWhiteListResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public boolean iswhitelist;
    }
}
