package com.tallenex.customerconnectsdk.dbtasks;

/**
 * Implement with a concrete DB operation.
 *
 * @param <T> The type of data which the operation will return.
 */
interface DbOperation<T> {

    /**
     * Runs on a background thread. task.getContext() can return null and must be handled.
     */
    T execute(DbOperationTask<T> task);
}
