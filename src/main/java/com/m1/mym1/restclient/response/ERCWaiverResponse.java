/*
 * List of customer vouchers returned for an ERC waiver.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.ErcVoucher;

import java.util.List;

public class ERCWaiverResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public List<ErcVoucher> custvoucherlist;
    }
}
