/*
 * Exposes asynchronous test-data operations. Each method wraps a TestRepository2 call in a
 * DbOperation, then starts a new DbOperationTask that holds it and the callback on a shared pool.
 * All but deleteAllTestData take their Context from the task, while deleteAllTestData uses the
 * captured method argument.
 */
package com.tallenex.customerconnectsdk.dbtasks;

import android.content.Context;

import com.tallenex.customerconnectsdk.dbtasks.mapping.Pair;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.model.TestData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TestRepository {

    /**
     * Static and sized to the processor count read once at class load, so all instances share one
     * pool of that many threads.
     */
    private static final Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private final TestRepository2 dao = new TestRepository2();

    public void loadTest(Context context, long id, ResultCallback<TestData> callback) {
        new DbOperationTask<>(context, new DbOperation<TestData>() {
            @Override
            public TestData execute(DbOperationTask<TestData> task) {
                return dao.readById(task.getContext(), id);
            }
        }, callback).executeOnExecutor(executor);
    }

    public void saveTest(Context context, TestData testData, ResultCallback<List<Long>> callback) {
        new DbOperationTask<>(context, new DbOperation<List<Long>>() {
            @Override
            public List<Long> execute(DbOperationTask<List<Long>> task) {
                return dao.saveTest(task.getContext(), testData);
            }
        }, callback).executeOnExecutor(executor);
    }

    /**
     * The operation only calls updateTestStatus for the given test and then reports a null result.
     */
    public void deleteTest(Context context, TestData testData, ResultCallback<Void> callback) {
        new DbOperationTask<>(context, new DbOperation<Void>() {
            @Override
            public Void execute(DbOperationTask<Void> task) {
                dao.updateTestStatus(task.getContext(), testData);
                return null;
            }
        }, callback).executeOnExecutor(executor);
    }

    /**
     * Hands the callback the id list that readIdsForAllTestExcept returns for the given type.
     */
    public void saveByType(Context context, EventType type, ResultCallback<List<Long>> callback) {
        new DbOperationTask<>(context, new DbOperation<List<Long>>() {
            @Override
            public List<Long> execute(DbOperationTask<List<Long>> task) {
                return dao.readIdsForAllTestExcept(task.getContext(), type);
            }
        }, callback).executeOnExecutor(executor);
    }

    /**
     * Both reads run one after the other on one worker thread as separate calls. For example, with
     * no last test, timestamp is null while count still comes from countTests.
     */
    public void loadSummary(Context context, ResultCallback<Pair> callback) {
        new DbOperationTask<>(context, new DbOperation<Pair>() {
            @Override
            public Pair execute(DbOperationTask<Pair> task) {
                TestData testData = dao.readLastTest(task.getContext());

                Pair pair = new Pair();
                // Null when readLastTest returns null, so callbacks must handle a missing
                // timestamp.
                pair.timestamp = testData != null ? testData.getTestTimestamp() : null;
                pair.count = dao.countTests(task.getContext());
                return pair;
            }
        }, callback).executeOnExecutor(executor);
    }

    public void deleteById(Context context, long id, ResultCallback<Integer> callback) {
        new DbOperationTask<>(context, new DbOperation<Integer>() {
            @Override
            public Integer execute(DbOperationTask<Integer> task) {
                return dao.deleteById(task.getContext(), id);
            }
        }, callback).executeOnExecutor(executor);
    }

    /**
     * Passes ON_DRIVE_TEST and ON_PROBLEM_REPORT together in one list to enforceRetentionRules,
     * which decides what is removed.
     */
    public void deleteAllTestData(Context context, ResultCallback<Void> callback) {
        new DbOperationTask<>(context, new DbOperation<Void>() {
            @Override
            public Void execute(DbOperationTask<Void> task) {
                List<EventType> list = new ArrayList<>();
                list.add(EventType.ON_DRIVE_TEST);
                list.add(EventType.ON_PROBLEM_REPORT);
                dao.enforceRetentionRules(context, list);
                return null;
            }
        }, callback).executeOnExecutor(executor);
    }
}
