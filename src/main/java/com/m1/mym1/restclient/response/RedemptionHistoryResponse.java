/*
 * List of redemption history items under response.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.RedemptionHistoryItem;

import java.util.List;

public class RedemptionHistoryResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public List<RedemptionHistoryItem> redemptions;
    }
}
