/*
 * Bill statement holding a pdf string under response.
 */
package com.m1.mym1.restclient.response;

public class BillStatementResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String pdf;
    }
}
