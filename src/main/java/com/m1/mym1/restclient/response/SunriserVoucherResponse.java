/*
 * Response type whose nested payload carries an eligibility flag, a list of SunriserVoucherDetail
 * beans and a service id string; the primitive flag defaults to false when unset.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.SunriserVoucherDetail;

import java.util.List;

public class SunriserVoucherResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public boolean sunrisereligible;
        public List<SunriserVoucherDetail> sunriserVouchers;
        public String serviceid;
    }
}
