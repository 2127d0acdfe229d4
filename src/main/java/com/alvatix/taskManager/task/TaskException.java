/*
 * Builds an exception message from a TaskError's name, adding the detail after a colon when one is
 * given.
 */
package com.alvatix.taskManager.task;

/**
 * A task failure with its reason and an optional detail, such as the format tag.
 */
public class TaskException extends Exception {

  public TaskException(TaskError error, String detail) {
    // Only the message keeps the error; e.g. DOWNLOAD_FAILED with "22" gives "DOWNLOAD_FAILED:
    // 22".
    super(detail == null ? error.name() : error.name() + ": " + detail);
  }
}
