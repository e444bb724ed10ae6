/*
 * List of the customer's services under response.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.M1Service;

import java.util.List;

public class ServiceIdResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public List<M1Service> services;
    }
}
