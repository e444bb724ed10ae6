/*
 * Recontract eligibility with the contract end date as a Long, eligibility as a string and the
 * surcharge as an Integer.
 */
package com.m1.mym1.restclient.response;

public class RecontractEligibilityResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public Long contractenddate;
        public String eligible;
        public Integer surchargeAmount;
    }
}
