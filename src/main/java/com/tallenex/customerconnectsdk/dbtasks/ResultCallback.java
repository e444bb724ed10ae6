package com.tallenex.customerconnectsdk.dbtasks;

/**
 * Callback to provide access to the data read from the DB.
 */
public interface ResultCallback<T> {

    /**
     * Called on the main thread. result is null after cancellation, when the operation is null, or
     * when it throws.
     */
    void onResult(T result);
}
