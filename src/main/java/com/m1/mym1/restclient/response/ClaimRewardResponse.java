package com.m1.mym1.restclient.response;

/**
 * Callers only get the inherited status, errorType and myM1Response fields.
 */
public class ClaimRewardResponse extends AbstractResponse {
    // no results schema
}
