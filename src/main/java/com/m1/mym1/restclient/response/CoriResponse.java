/*
 * Holds a service id and the cori flag under response.
 */
package com.m1.mym1.restclient.response;

public class CoriResponse extends AbstractResponse {


    public Response response;

    public class Response {
        public int serviceId;
        public boolean cori;
    }
}
