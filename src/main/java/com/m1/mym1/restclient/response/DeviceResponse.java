/*
 * Holds the device id string under response.
 */
package com.m1.mym1.restclient.response;

public class DeviceResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public String deviceid;
    }
}
