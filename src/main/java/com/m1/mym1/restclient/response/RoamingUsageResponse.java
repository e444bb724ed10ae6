/*
 * Roaming usage for one service. SMS and voice usage share the RoamingSmsVoice type, alongside a
 * summary and a list of data usage items.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.RoamingSmsVoice;
import com.m1.mym1.bean.RoamingSummary;
import com.m1.mym1.bean.RoamingUsageItem;

import java.util.List;

public class RoamingUsageResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String serviceid;
        public RoamingSmsVoice roamingsms;
        public RoamingSmsVoice roamingvoice;
        public RoamingSummary summary;
        public List<RoamingUsageItem> roamingdata;
    }
}
