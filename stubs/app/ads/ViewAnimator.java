/*
 * Stand-in for the ViewAnimator animation library (com.github.florent37:viewanimator, which the
 * registry does not serve): chained property animations of views on android.animation. Steps run
 * one after another (then); the views of one step (and, andAnimate) animate together.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
  private final List<List<AnimationBuilder>> steps = new ArrayList<>();
  private final List<AnimationBuilder.AnimationEndListener> endListeners = new ArrayList<>();
  /**
   * Defaults to 300 ms in this stub, and that one value sets the length of every step, unlike the
   * library, whose default duration is 3000 ms.
   */
  private long duration = 300L;
  private Interpolator interpolator;

  public static AnimationBuilder animate(View... views) {
    ViewAnimator animator = new ViewAnimator();
    return animator.addStep(views);
  }

  AnimationBuilder addStep(View... views) {
    AnimationBuilder builder = new AnimationBuilder(this, views);
    List<AnimationBuilder> step = new ArrayList<>();
    step.add(builder);
    steps.add(step);
    return builder;
  }

  AnimationBuilder addToStep(View... views) {
    AnimationBuilder builder = new AnimationBuilder(this, views);
    steps.get(steps.size() - 1).add(builder);
    return builder;
  }

  ViewAnimator duration(long duration) {
    this.duration = duration;
    return this;
  }

  ViewAnimator interpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
    return this;
  }

  void addEndListener(AnimationBuilder.AnimationEndListener listener) {
    endListeners.add(listener);
  }

  /** Each step lasts the whole duration; the end listeners run in the order they were given. */
  ViewAnimator start() {
    List<Animator> sequence = new ArrayList<>();
    for (List<AnimationBuilder> step : steps) {
      List<Animator> together = new ArrayList<>();
      for (AnimationBuilder builder : step) {
        together.addAll(builder.createAnimators());
      }
      AnimatorSet set = new AnimatorSet();
      set.playTogether(together);
      set.setDuration(duration);
      sequence.add(set);
    }
    AnimatorSet all = new AnimatorSet();
    all.playSequentially(sequence);
    if (interpolator != null) {
      all.setInterpolator(interpolator);
    }
    all.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        for (AnimationBuilder.AnimationEndListener listener : endListeners) {
          listener.onAnimationEnd();
        }
      }
    });
    all.start();
    return this;
  }
}
