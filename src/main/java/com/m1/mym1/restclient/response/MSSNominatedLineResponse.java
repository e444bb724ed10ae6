/*
 * Nominated line details: the nominator id, nominee, result flag, eligible lines, eligibility flag
 * and address.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.MssEligibleLines;
import com.m1.mym1.bean.Nominee;

public class MSSNominatedLineResponse extends AbstractResponse {

    public Response response;

    public class Response {
        public String nominatorcustid;
        public Nominee nominee;
        public Boolean result;
        public MssEligibleLines msseligiblelines;
        /**
         * Boxed like result, so it stays null when the key is absent.
         */
        public Boolean msseligible;
        public String address;
    }
}
