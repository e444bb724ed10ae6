/*
 * Holds the case id string under response.
 */
package com.m1.mym1.restclient.response;

public class EBillSummaryResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public String caseId;
    }

}
