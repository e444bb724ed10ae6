/*
 * Benefits text with an end date held as a Long.
 */
package com.m1.mym1.restclient.response;

public class BenefitsResponse extends AbstractResponse {
    public Response response;


    public class Response {
        public String benefits;
        public Long enddate;
    }
}
