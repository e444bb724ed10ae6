/*
 * Response type whose nested payload holds a boxed Integer count, which stays null until assigned.
 */
package com.m1.mym1.restclient.response;

public class UnreadNotificationCountResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public Integer count;
    }
}
