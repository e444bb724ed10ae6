/*
 * Stored card details and transaction state from the card lookup. Every field is a string keyed by
 * its field name.
 */
package com.m1.mym1.restclient.response;

public class ElasticGetCardResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public String txId;
        public String tranState;
        public String username;
        public String submitedBy;
        public String requestId;
        public String tranId;
        public String custName;
        public String cardNum;
        public String cardType;
        public String payType;
        public String tranType;
        public String status;
        public String comverseBillingAcctNo;
        /**
         * cardToken, oldCardToken and newCardToken are separate keys; any that is absent stays
         * null.
         */
        public String cardToken;
        public String provider;
        public String oldCardToken;
        public String newCardToken;
    }
}
