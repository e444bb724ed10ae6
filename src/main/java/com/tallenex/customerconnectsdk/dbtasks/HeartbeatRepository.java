package com.tallenex.customerconnectsdk.dbtasks;

import android.content.Context;

import com.tallenex.customerconnectsdk.model.HeartBeatStats;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Provides access to the app's persistent database--can read, save, and delete information
 * relating to heartbeats.
 */
public class HeartbeatRepository {

    /**
     * The pool is shared by all repositories and threads stay alive for the process. Up to four
     * tasks run at once, so a save and a following load are not ordered.
     */
    private final static Executor executor = Executors.newFixedThreadPool(4);
    /**
     * HeartbeatDao keeps no state, so one per repository is enough.
     */
    private final HeartbeatDao heartbeatDao = new HeartbeatDao();

    /**
     * Loads a heartbeat from the database.
     *
     * @param context  Context instance.
     * @param mealId   the ID of the heartbeat
     * @param callback callback to return the fetched heartbeat.
     */
    public void loadHeartbeat(Context context, long mealId, ResultCallback<HeartBeatStats> callback) {
        // mealId is matched against the _id column.
        final DbOperationTask<HeartBeatStats> readTask = new DbOperationTask<>(context, new DbOperation<HeartBeatStats>() {
            @Override
            public HeartBeatStats execute(final DbOperationTask<HeartBeatStats> task) {
                // A null context makes the DAO throw. That is caught in the task, and the callback
                // receives null.
                return heartbeatDao.readHeartbeat(task.getContext(), mealId);
            }
        }, callback);
        // Returns at once, and the result arrives only through the callback, on the main thread.
        readTask.executeOnExecutor(executor);
    }

    /**
     * Saves the heartbeat to the database.
     *
     * @param context       Context instance.
     * @param hbs           HeartBeatStats object to be saved into db.
     * @param callback      The callback passed from the UI thread.
     */
    public void saveHeartbeat(Context context, final HeartBeatStats hbs, ResultCallback<Long> callback) {
        final DbOperationTask<Long> saveTask = new DbOperationTask<>(context, new DbOperation<Long>() {
            @Override
            public Long execute(final DbOperationTask<Long> task) {
                // -1 on insert failure. Null if saving throws.
                return heartbeatDao.saveHeartbeat(task.getContext(), hbs);
            }
        }, callback);
        saveTask.executeOnExecutor(executor);
    }

    /**
     * Loads the entire set of IDs from the heartbeat database.
     *
     * @param context  Context instance.
     * @param callback callback to return the list of IDs.
     */
    public void loadAllHeartbeatIds(Context context, ResultCallback<List<Long>> callback) {
        final DbOperationTask<List<Long>> readTask = new DbOperationTask<>(context, new DbOperation<List<Long>>() {
            @Override
            public List<Long> execute(final DbOperationTask<List<Long>> task) {
                return heartbeatDao.readAllHeartbeatIds(task.getContext());
            }
        }, callback);
        readTask.executeOnExecutor(executor);
    }

    /**
     * Deletes a heartbeat by ID.
     *
     * @param context       Context instance.
     * @param hbServerId the _id of the heartbeat
     * @param callback      the callback passed from the UI thread.
     */
    public void deleteHeartbeat(Context context, long hbServerId, ResultCallback<Integer> callback) {
        final DbOperationTask<Integer> deleteTask = new DbOperationTask<>(context, new DbOperation<Integer>() {
            @Override
            public Integer execute(final DbOperationTask<Integer> task) {
                // 0 both when nothing matched and on error.
                return heartbeatDao.deleteHeartbeat(task.getContext(), hbServerId);
            }
        }, callback);
        deleteTask.executeOnExecutor(executor);
    }

    /**
     * Gets total count of heartbeat entries in database.
     *
     * @param context       Context instance.
     * @param callback      the callback passed from the UI thread.
     */
    public void countHeartbeats(Context context, ResultCallback<Integer> callback) {
        final DbOperationTask<Integer> countHeartbeat = new DbOperationTask<>(context, new DbOperation<Integer>() {
            @Override
            public Integer execute(final DbOperationTask<Integer> task) {
                // -4005 when counting fails inside the DAO. Null if it throws before that.
                return heartbeatDao.countHeartbeats(task.getContext());
            }
        }, callback);
        countHeartbeat.executeOnExecutor(executor);
    }
}
