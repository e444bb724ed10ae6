/*
 * Mutable box for a ListenableWorker.Result, letting SendReportsAndHBWorker's anonymous callbacks
 * set the outcome that doWork returns.
 */
package com.tallenex.customerconnectsdk.service.worker;

import androidx.work.ListenableWorker;

public class WorkResultHolder {

    ListenableWorker.Result result;

    public ListenableWorker.Result getResult() {
        return result;
    }

    public void setResult(ListenableWorker.Result result) {
        this.result = result;
    }
}
