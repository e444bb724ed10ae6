// Stand-in for React Native's Promise: how a native module answers a JS call, once, with a value or
// an error.
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String message);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}
