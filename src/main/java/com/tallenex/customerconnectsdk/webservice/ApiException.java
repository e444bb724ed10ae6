package com.tallenex.customerconnectsdk.webservice;

/**
 * A reply that could not be processed, such as an unexpected status or a body that is no JSON.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
