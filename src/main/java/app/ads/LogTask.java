/*
 * Unit of log work that callers start through execute.
 */
package app.ads;

public interface LogTask {
    void execute();
}
