/*
 * Response type whose nested payload holds eligible as a boxed Boolean, so it can be null as well
 * as true or false.
 */
package com.m1.mym1.restclient.response;

public class SunPerksEligibilityResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public Boolean eligible;
    }
}
