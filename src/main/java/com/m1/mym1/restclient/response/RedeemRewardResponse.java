/*
 * Here the response key holds a plain string rather than a nested object.
 */
package com.m1.mym1.restclient.response;

public class RedeemRewardResponse extends AbstractResponse {

    public String response;
}
