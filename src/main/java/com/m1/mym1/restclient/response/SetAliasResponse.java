/*
 * Result type for the set-alias call that adds no fields beyond what it inherits from
 * AbstractResponse.
 */
package com.m1.mym1.restclient.response;

public class SetAliasResponse extends AbstractResponse {
}
