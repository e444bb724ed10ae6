package com.tallenex.customerconnectsdk.dbtasks;

import android.content.Context;
import android.os.AsyncTask;

import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;

import java.lang.ref.WeakReference;

/**
 * Abstraction for performing a generic operation
 *
 * @param <T> Type of result
 */
class DbOperationTask<T> extends AsyncTask<Void, Void, T> {

    private final DbOperation<T> operation;
    private final ResultCallback<T> callback;
    /**
     * Left null when no context was given. getContext() then returns null.
     */
    private WeakReference<Context> contextRef;

    /**
     * Prepares the task: keeps the application context, the operation and the callback.
     *
     * @param context   Any valid Context
     * @param operation Defines a unit of work
     * @param callback  Callback to deliver results back to the caller
     */
    DbOperationTask(Context context, final DbOperation<T> operation, final ResultCallback<T> callback) {
        if (context != null) {
            // Holds the application context, so an Activity passed in is not retained.
            contextRef = new WeakReference<>(context.getApplicationContext());
        }
        this.operation = operation;
        this.callback = callback;
    }

    public Context getContext() {
        if (null != contextRef) {
            return contextRef.get();
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            try {
                // Cancellation delivers null, so callbacks must accept null.
                callback.onResult(null);
            } catch (Throwable e) {
                CCLog.e(getContext(), "Error in DBOperationTask callback.", e);
                CrashlyticsLogger.recordException(e);
            }
        }
    }

    @Override
    protected void onPostExecute(final T result) {
        // Callback exceptions are caught so they cannot crash the main thread. They are logged and
        // recorded.
        super.onPostExecute(result);
        if (callback != null) {
            try {
                callback.onResult(result);
            } catch (Throwable e) {
                CCLog.e(getContext(), "Error in DBOperationTask callback.", e);
                CrashlyticsLogger.recordException(e);
            }
        }
    }

    /* Catches any exception thrown during DB activity. */
    @Override
    protected T doInBackground(final Void... voids) {
        // Operation exceptions are only logged, not recorded. The callback then gets null, which
        // is indistinguishable from a real null result.
        try {
            if (operation != null) {
                return operation.execute(this);
            }
        } catch (Throwable e) {
            CCLog.e(getContext(), "Error in DBOperationTask", e);
        }
        return null;
    }

    @Override
    protected void onCancelled(final T t) {
        if (callback != null) {
            try {
                callback.onResult(t);
            } catch (Throwable e) {
                CCLog.e(getContext(), "Error in DBOperationTask callback.", e);
                CrashlyticsLogger.recordException(e);
            }
        }
    }

}
