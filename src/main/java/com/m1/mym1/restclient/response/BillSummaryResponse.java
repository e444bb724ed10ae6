/*
 * Bill summary for an account, holding the account number, bill histories, payment, e-bill info
 * and a recurring alert flag.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.BillHistory;
import com.m1.mym1.bean.BillPayment;
import com.m1.mym1.bean.EBill;

import java.util.List;

public class BillSummaryResponse extends AbstractResponse {
    public Response response;

    public class Response {

        public String acctno;
        public List<BillHistory> billhistories;
        public BillPayment billpayment;
        public EBill ebillinfo;
        /**
         * A primitive, so it reads false when the key is absent.
         */
        public boolean recurringalert;
    }
}
