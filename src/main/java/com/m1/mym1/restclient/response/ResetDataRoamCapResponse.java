package com.m1.mym1.restclient.response;

/**
 * Only the inherited status, errorType and myM1Response fields reach subscribers.
 */
public class ResetDataRoamCapResponse extends AbstractResponse {
    //no response tag
}
