package app.ads;

/**
 * Controls a task's download. Only the deprecated LegacyTaskProvider names it; the running tasks
 * are TaskDeleter subclasses.
 */
public interface DownloadController {
}
