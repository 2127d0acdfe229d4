package app.ads;

public interface TaskWorker {
  /**
   * Executes the action.
   *
   * @param callback result callback, can be null
   */
  void execute(Callback callback);

  /**
   * Cancels this action.
   */
  void cancel();

  /**
   * Declares no methods; execute accepts null in its place.
   */
  interface Callback {
  }
}
