/*
 * Response type that adds no fields; callers read only what it inherits from AbstractResponse.
 */
package com.m1.mym1.restclient.response;

public class ToggleAutoRenewalResponse extends AbstractResponse {
}
