package com.tallenex.customerconnectsdk.webservice.response;

/**
 * Reply to a problem report.
 */
public class IssueResolveResponse extends ApiResponse {
}
