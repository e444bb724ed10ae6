/*
 * Holds the isNewStackCustomer flag, false when absent.
 */
package com.m1.mym1.restclient.response;

public class LegacyToNewStackResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public boolean isNewStackCustomer;
    }
}
