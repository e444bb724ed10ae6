/*
 * Elastic payment status with the same fields as BillPaymentStatusResponse, plus the card number
 * and type.
 */
package com.m1.mym1.restclient.response;

public class ElasticBillPaymentStatusResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String txnamt;
        public String txnstatus;
        public Long txntime;
        public String cardnumber;
        public String cardtype;
    }
}
