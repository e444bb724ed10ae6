/*
 * Payment transaction bean returned when an elastic bill payment is made.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.PayTransact;

public class ElasticBillPaymentResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public PayTransact paytransact;
    }
}
