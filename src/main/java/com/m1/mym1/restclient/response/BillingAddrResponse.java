/*
 * Holds the billing address as one string under response.
 */
package com.m1.mym1.restclient.response;

public class BillingAddrResponse extends AbstractResponse {

    public BillingAddrResponse.Response response;


    public class Response {
        public String billingaddr;
    }
}
