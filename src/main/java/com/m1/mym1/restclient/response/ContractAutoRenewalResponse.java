/*
 * Auto-renewal state of a contract: whether one exists, the renew and cancel flags, and the
 * package and component ids.
 */
package com.m1.mym1.restclient.response;

public class ContractAutoRenewalResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public boolean hasAutoRenewalContract;
        public boolean autoRenewalEnabled;
        public boolean cancelContractEnabled;
        public String vasPackageId;
        public String productComponentRefId;
    }
}
