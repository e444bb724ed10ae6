/*
 * Holds the removal result flag, false when absent.
 */
package com.m1.mym1.restclient.response;

public class RemoveMSSNominatedLineResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public boolean result;
    }
}
