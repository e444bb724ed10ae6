/*
 * Runs report database work off the caller's thread. Each public method wraps one ReportDao call
 * in a DbOperation, then starts a new DbOperationTask that holds that operation and the callback
 * on the shared pool. The operation reads its Context from the task, not from the method argument.
 */
package com.tallenex.customerconnectsdk.dbtasks;

import android.content.Context;

import com.tallenex.customerconnectsdk.model.ServiceRecord;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncReportRepository {

    /**
     * Static, so every instance shares these four threads: at most four report operations run at
     * once, and the rest wait in the pool's queue.
     */
    private static final Executor executor = Executors.newFixedThreadPool(4);

    private final ReportDao reportDao = new ReportDao();

    public void getAll(Context context, ResultCallback<List<ServiceRecord>> callback) {
        new DbOperationTask<>(context, new DbOperation<List<ServiceRecord>>() {
            @Override
            public List<ServiceRecord> execute(DbOperationTask<List<ServiceRecord>> task) {
                return reportDao.getAll(task.getContext());
            }
        }, callback).executeOnExecutor(executor);
    }

    /**
     * The DAO returns one id per record, in input order, with -1 for any row whose insert gave
     * back no usable id.
     */
    public void save(Context context, List<ServiceRecord> reports, ResultCallback<List<Long>> callback) {
        new DbOperationTask<>(context, new DbOperation<List<Long>>() {
            @Override
            public List<Long> execute(DbOperationTask<List<Long>> task) {
                return reportDao.insertAll(task.getContext(), reports);
            }
        }, callback).executeOnExecutor(executor);
    }

    public void deleteById(Context context, long id, ResultCallback<Integer> callback) {
        new DbOperationTask<>(context, new DbOperation<Integer>() {
            @Override
            public Integer execute(DbOperationTask<Integer> task) {
                return reportDao.deleteById(task.getContext(), id);
            }
        }, callback).executeOnExecutor(executor);
    }

    public void count(Context context, ResultCallback<Integer> callback) {
        new DbOperationTask<>(context, new DbOperation<Integer>() {
            @Override
            public Integer execute(DbOperationTask<Integer> task) {
                return reportDao.countReports(task.getContext());
            }
        }, callback).executeOnExecutor(executor);
    }
}
