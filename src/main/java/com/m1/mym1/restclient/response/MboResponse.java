/*
 * Holds points, terms, detail, title and id strings under response.
 */
package com.m1.mym1.restclient.response;

public class MboResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public Integer points;
        public String tnc;
        public String detail;
        public String title;
        public String id;
    }

}
