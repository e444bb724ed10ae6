package com.m1.mym1.restclient.response;

/**
 * Class holding result of retrieve plan name
 *
 */

public class PlanNameResponse extends AbstractResponse {

    /**
     * allowchange is primitive, so it reads false when absent.
     */
    public Response response;


    public class Response {
        public String id;
        public String name;
        public boolean allowchange;
    }
}
