package app.ads;

/**
 * Contract for running work; subclasses define execute, post and isRunning.
 */
public abstract class TaskExecutor {
    public abstract void execute(Runnable runnable);

    public abstract void post(Runnable runnable);

    public abstract boolean isRunning();
}
