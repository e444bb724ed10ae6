/*
 * Holds a pdf string and a file path under response.
 */
package com.m1.mym1.restclient.response;

public class CisPdfResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public String pdf;
        public String filepath;
    }
}
