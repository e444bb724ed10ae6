/*
 * Response type whose nested payload groups a boxed Long currdate, VoiceUsageDetails and
 * SmsUsageDetails beans and a service id string, all null until assigned.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.SmsUsageDetails;
import com.m1.mym1.bean.VoiceUsageDetails;

public class VoiceSmsUsageResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public Long currdate;
        public VoiceUsageDetails voice;
        public SmsUsageDetails sms;
        public String serviceid;
    }
}
