/*
 * Gives callers the REST service, the current auth token and a network availability check.
 */
package com.m1.mym1.restclient.request;

import com.m1.mym1.restclient.IMyM1Rest;

public interface IMyM1Request {
    IMyM1Rest getMyM1RestService();

    String getAuthToken();

    public boolean isConnectToNetwork();
}
