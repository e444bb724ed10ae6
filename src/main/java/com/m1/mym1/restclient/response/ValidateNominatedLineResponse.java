/*
 * Response type whose nested payload holds a list of NominateLinesDetail beans in
 * validatenominatelines; the list stays null until assigned.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.NominateLinesDetail;

import java.util.List;

public class ValidateNominatedLineResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public List<NominateLinesDetail> validatenominatelines;
    }
}
