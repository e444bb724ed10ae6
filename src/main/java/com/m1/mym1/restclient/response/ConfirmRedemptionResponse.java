package com.m1.mym1.restclient.response;

/**
 * Only the inherited status, errorType and myM1Response fields reach subscribers here.
 */
public class ConfirmRedemptionResponse extends AbstractResponse {
    // no response schema
}
