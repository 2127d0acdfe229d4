/*
 * Names the reasons a task can fail; TaskException puts the name into its message.
 */
package com.alvatix.taskManager.task;

/**
 * Why a task failed.
 */
public enum TaskError {
  UNKNOWN_FORMAT,
  HD_AUDIO_STREAM_NOT_FOUND,
  HD_VIDEO_FORMAT_NOT_FOUND,
  CLONE_VIDEO_FORMAT_FAILED,
  HD_FAILED_TO_MUX,
  DOWNLOAD_FAILED,
  NO_ENOUGH_SPACE
}
