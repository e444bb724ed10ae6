/*
 * Response type whose nested payload holds one boolean, activated, on top of the inherited
 * response fields.
 */
package com.m1.mym1.restclient.response;

public class SimStatusResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public boolean activated;
    }
}
