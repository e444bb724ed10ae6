/*
 * Response type whose nested payload pairs a list of SunPerksItem beans with a boxed Integer
 * points total; both stay null until assigned.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.SunPerksItem;

import java.util.List;

public class SunPerksResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public List<SunPerksItem> sunperkitems;
        public Integer points;
    }
}
