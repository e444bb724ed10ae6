// Stand-in for Google Play services' RuntimeExecutionException: thrown by Task.getResult() for a
// failed task, carrying the task's exception as its cause.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {

    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
