/*
 * A base fragment that republishes each lifecycle callback as a FragmentEvent on one subject, so
 * Rx subscriptions can end with the fragment. It also keeps a single shown flag. updateShown
 * recomputes that flag after resume, pause, visibility-hint and hidden changes, and calls the
 * visibility hooks only when the flag flips.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.subjects.BehaviorSubject;

/**
 * The fragment that hosts a card list; card holders reach its arguments, context and lifecycle
 * through it. Subscriptions can be bound to its lifecycle, and it is told when it becomes shown
 * (resumed, its user-visible hint set and not hidden) or stops being shown.
 */
public abstract class CardContext extends BaseFragment {
  /**
   * BehaviorSubject replays the latest event to new subscribers. This lets bindToLifecycle work
   * out the matching end event even when the binding happens after the callback.
   */
  private final BehaviorSubject<FragmentEvent> lifecycle = BehaviorSubject.create();
  /**
   * The last reported visibility. It starts false, so the first time the fragment is shown the
   * hooks fire.
   */
  private boolean shown;

  /**
   * Ends the subscription at the lifecycle event matching the one it started in.
   */
  public final <T> LifecycleTransformer<T> bindToLifecycle() {
    return RxLifecycleAndroid.bindFragment(lifecycle);
  }

  public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
    return RxLifecycle.bindUntilEvent(lifecycle, event);
  }

  /**
   * Called when the fragment becomes shown or stops being shown.
   */
  protected void onVisibilityChanged(boolean visible) {
  }

  /**
   * Called after onVisibilityChanged(true).
   */
  public void onFragmentVisible() {
  }

  private void updateShown() {
    boolean now = isResumed() && isVisibleToUser();
    // Only a change is reported. onResume followed by setUserVisibleHint(true) therefore calls
    // onVisibilityChanged once.
    if (now != shown) {
      shown = now;
      onVisibilityChanged(now);
      if (now) {
        onFragmentVisible();
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    updateShown();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    updateShown();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    lifecycle.onNext(FragmentEvent.ATTACH);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycle.onNext(FragmentEvent.CREATE);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycle.onNext(FragmentEvent.CREATE_VIEW);
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycle.onNext(FragmentEvent.START);
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycle.onNext(FragmentEvent.RESUME);
    // Checked after RESUME is emitted, so onVisibilityChanged(true) runs with the subject already
    // at RESUME.
    updateShown();
  }

  @Override
  public void onPause() {
    // Teardown events are emitted before super, so subscriptions ending at PAUSE or later stop
    // while the fragment is still in that state. Setup events are emitted after super.
    lifecycle.onNext(FragmentEvent.PAUSE);
    super.onPause();
    updateShown();
  }

  @Override
  public void onStop() {
    lifecycle.onNext(FragmentEvent.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    lifecycle.onNext(FragmentEvent.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    lifecycle.onNext(FragmentEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    lifecycle.onNext(FragmentEvent.DETACH);
    super.onDetach();
  }
}
