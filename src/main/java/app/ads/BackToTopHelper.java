/*
 * Timing comes from an Rx interval observed on the main thread, so visibility is read and changed
 * there. The returned Subscription is the only way to stop it.
 */
package app.ads;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The back-to-top button of a list: shown by the list while it is scrolled away from the top, it
 * hides itself after three seconds without a new show.
 */
public final class BackToTopHelper {
  private static final long HIDE_DELAY_SECONDS = 3;

  private BackToTopHelper() {
  }

  /**
   * Hides the button; a null view is ignored.
   */
  public static void reset(View button) {
    if (button != null) {
      button.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Checks the button every three seconds and hides it when it was left shown since the last
   * check. Unsubscribing stops it.
   */
  public static Subscription track(final View button) {
    // Zero means not yet seen visible. A tick is stored plus one so that tick 0 is not mistaken
    // for that.
    final long[] shownSince = {0};
    return Observable.interval(HIDE_DELAY_SECONDS, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Long>() {
          @Override
          public void call(Long tick) {
            // The button must be non-null here, unlike in reset.
            if (button.getVisibility() != View.VISIBLE) {
              shownSince[0] = 0;
            } else if (shownSince[0] == 0) {
              shownSince[0] = tick + 1;
            } else {
              // The button was seen visible at two checks in a row: shown at 1 s, tick 0 at 3 s
              // marks it, and tick 1 at 6 s hides it.
              reset(button);
              shownSince[0] = 0;
            }
          }
        });
  }
}
