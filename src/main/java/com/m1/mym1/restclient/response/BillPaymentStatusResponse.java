/*
 * Bill payment status: amount and status as strings, time as a Long.
 */
package com.m1.mym1.restclient.response;

public class BillPaymentStatusResponse extends AbstractResponse {
    public Response response;


    public class Response {
        public String txnamt;
        public String txnstatus;
        public Long txntime;
    }
}
