/*
 * List of reward items under response.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.RewardItem;

import java.util.List;

public class RewardItemsResponse extends AbstractResponse {
    public Response response;

    public class Response {
        public List<RewardItem> rewarditem;
    }
}
