/*
 * Response type whose nested payload pairs a boxed Long currdate with a UsageResult bean; both
 * start out null.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.UsageResult;

public class UsageResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public Long currdate;
        public UsageResult result;
    }
}
