// Stand-in for React Native's PromiseImpl: a Promise settled through two callbacks, the resolve one
// with the value and the reject one with an error map ("code", "message"). Only the first settle
// counts; later ones are ignored.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {

    private static final String DEFAULT_CODE = "EUNSPECIFIED";
    private static final String DEFAULT_MESSAGE = "Error not specified.";

    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) {
            resolve.invoke(value);
        }
        settle();
    }

    @Override
    public void reject(String message) {
        reject(null, message, null);
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        if (reject != null) {
            WritableMap error = new WritableNativeMap();
            error.putString("code", code != null ? code : DEFAULT_CODE);
            if (message != null) {
                error.putString("message", message);
            } else if (throwable != null && throwable.getMessage() != null) {
                error.putString("message", throwable.getMessage());
            } else {
                error.putString("message", DEFAULT_MESSAGE);
            }
            reject.invoke(error);
        }
        settle();
    }

    private void settle() {
        resolve = null;
        reject = null;
    }
}
