/*
 * Payment transaction bean returned when a bill payment is made.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.PayTransact;

public class BillPaymentResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public PayTransact paytransact;
    }
}
