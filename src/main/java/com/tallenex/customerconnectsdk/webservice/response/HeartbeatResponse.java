package com.tallenex.customerconnectsdk.webservice.response;

/**
 * Reply to a customer heartbeat.
 */
public class HeartbeatResponse extends ApiResponse {
}
