/*
 * Here response maps straight to a list of catalogue reward details.
 */
package com.m1.mym1.restclient.response;

import com.m1.mym1.bean.CatalogueRewardDetails;

import java.util.List;

public class PromotedRewardResponse extends AbstractResponse {
    public List<CatalogueRewardDetails> response;
}
