/*
 * Response type whose nested payload holds points as a boxed Integer, which stays null when unset,
 * unlike an int.
 */
package com.m1.mym1.restclient.response;

public class SunPerksPointResponse extends AbstractResponse {
    public Response response;
    
    public class Response {
        public Integer points;
    }
}
