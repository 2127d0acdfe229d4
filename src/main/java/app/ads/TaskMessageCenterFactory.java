/*
 * Dagger factory that calls AppModule.provideTaskMessageCenter() on every get() and keeps no
 * instance of its own.
 */
package app.ads;

import com.alvatix.taskManager.TaskMessageCenter;

import dagger.internal.Factory;

/**
 * Provides the TaskMessageCenter from AppModule.
 */
public final class TaskMessageCenterFactory implements Factory<TaskMessageCenter> {
  private final AppModule module;

  private TaskMessageCenterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TaskMessageCenter get() {
    return module.provideTaskMessageCenter();
  }

  /**
   * The constructor is private, so create is the only way to build one.
   */
  public static Factory<TaskMessageCenter> create(AppModule module) {
    return new TaskMessageCenterFactory(module);
  }
}
