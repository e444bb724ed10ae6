/*
 * Card save result whose response object declares no fields, so only the inherited fields carry
 * data.
 */
package com.m1.mym1.restclient.response;

public class ElasticSaveCardresponse extends AbstractResponse {

    public Response response;

    public class Response {

    }
}
