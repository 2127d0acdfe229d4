/*
 * A Subscriber that ignores each value and the completion, and passes any error to
 * ProductionEnv.throwExceptForDebugging, so a chain subscribed with it runs only for the side
 * effects of its steps.
 */
package app.ads;

import com.alvatix.util.ProductionEnv;

import rx.Subscriber;

/**
 * Ends a chain whose work is done in its steps: results are dropped, errors reported.
 */
public class CombineResultSubscriber<T> extends Subscriber<T> {
  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    ProductionEnv.throwExceptForDebugging(e);
  }

  @Override
  public void onNext(T result) {
  }
}
