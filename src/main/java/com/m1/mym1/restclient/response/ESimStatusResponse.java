/*
 * Holds the has_esim flag, false when the key is absent.
 */
package com.m1.mym1.restclient.response;

public class ESimStatusResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public boolean has_esim;
    }
}
