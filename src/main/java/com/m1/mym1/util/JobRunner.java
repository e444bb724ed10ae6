package com.m1.mym1.util;

import java.util.ArrayList;
import java.util.List;

import app.client.core.task.Command;

/**
 * Runs a set of jobs and reports once they have all finished. start executes every added command
 * in order on the calling thread; each command's result handler, on success or failure alike, calls
 * onJobFinished. When that has happened once for each added job, the listener's jobComplete runs,
 * once per start, on the thread of the last onJobFinished (which may not be the UI thread).
 */
public class JobRunner {

    private final List<Command> jobs = new ArrayList<>();
    private JobListener listener;
    private int finishedCount;
    private boolean started;
    private boolean completed;
    private boolean cancelled;

    public interface JobListener {
        void jobComplete();
    }

    public synchronized void setListener(JobListener listener) {
        this.listener = listener;
    }

    public synchronized void addJob(Command job) {
        jobs.add(job);
    }

    public synchronized void clearJobs() {
        jobs.clear();
    }

    /**
     * Starts a fresh run of the added jobs. With no jobs, the run is complete at once.
     */
    public void start() {
        List<Command> toRun;
        synchronized (this) {
            finishedCount = 0;
            started = true;
            completed = false;
            cancelled = false;
            toRun = new ArrayList<>(jobs);
        }
        for (Command job : toRun) {
            job.execute();
        }
        if (toRun.isEmpty()) {
            notifyIfComplete();
        }
    }

    public void onJobFinished() {
        synchronized (this) {
            finishedCount++;
        }
        notifyIfComplete();
    }

    /**
     * No jobComplete is reported for the current run after this.
     */
    public synchronized void cancel() {
        cancelled = true;
    }

    private void notifyIfComplete() {
        JobListener toNotify;
        synchronized (this) {
            if (!started || completed || cancelled || finishedCount < jobs.size()) {
                return;
            }
            completed = true;
            toNotify = listener;
        }
        if (toNotify != null) {
            toNotify.jobComplete();
        }
    }
}
