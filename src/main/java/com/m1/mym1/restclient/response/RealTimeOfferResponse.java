/*
 * Holds one vasid string under response.
 */
package com.m1.mym1.restclient.response;

public class RealTimeOfferResponse extends AbstractResponse {


    public Response response;


    public class Response {
        public String vasid;
    }
}
