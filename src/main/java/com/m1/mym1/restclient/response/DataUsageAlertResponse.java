/*
 * Data usage alert state for a service and order; the enabled flag may be null.
 */
package com.m1.mym1.restclient.response;

public class DataUsageAlertResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String serviceid;
        public String orderid;
        public Boolean enabled;
    }
}
