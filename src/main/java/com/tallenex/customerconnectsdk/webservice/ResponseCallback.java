package com.tallenex.customerconnectsdk.webservice;

/**
 * Answer of one web service call, delivered on the main thread. result and exception are set
 * independently, so both may be null.
 */
public interface ResponseCallback<T> {
    void onResponse(String requestCode, T result, Exception exception);
}
