/*
 * Contract expiry date held as a Long.
 */
package com.m1.mym1.restclient.response;

public class ContractExpiryDateResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public Long expirydate;
    }

}
