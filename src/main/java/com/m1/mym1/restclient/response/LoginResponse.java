/*
 * Login result with a token, login id, customer id and id type.
 */
package com.m1.mym1.restclient.response;

public class LoginResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String token;
        public String loginid;
        public String custid;
        public String custidtype;
    }
}
