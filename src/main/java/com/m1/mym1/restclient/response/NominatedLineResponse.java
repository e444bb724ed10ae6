/*
 * Nominated line details for a service and VAS id.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.NominateLinesDetail;

import java.util.List;

public class NominatedLineResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String serviceid;
        public String vasid;
        public List<NominateLinesDetail> nominatelines;
    }
}
