/*
 * OTP login result: corporate user flag, token, service id, customer id and id type.
 */
package com.m1.mym1.restclient.response;

public class OtpLoginResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public Boolean iscorpuser;
        public String token;
        public String serviceid;
        public String custid;
        public String custidtype;
    }
}
