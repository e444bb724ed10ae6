package app.client.core.task;

/**
 * One job for a {@link com.m1.mym1.util.JobRunner}: execute starts it, and the job reports its
 * end to the runner.
 */
public interface Command {
    void execute();
}
