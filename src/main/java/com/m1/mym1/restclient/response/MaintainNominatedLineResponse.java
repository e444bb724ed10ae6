/*
 * A VAS id with the list of its nominated line details.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.NominateLinesDetail;

import java.util.List;

public class MaintainNominatedLineResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String vasid;
        public List<NominateLinesDetail> nominatelines;
    }
}
