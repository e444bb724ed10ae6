/*
 * E-bill subscription flag and the email it uses.
 */
package com.m1.mym1.restclient.response;

public class EBillStatusResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public boolean subscribed;
        public String email;
    }
}
