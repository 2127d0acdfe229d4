/*
 * Stand-in for the ViewAnimator animation library's builder (com.github.florent37:viewanimator,
 * which the registry does not serve): the properties to animate on a set of views. See
 * ViewAnimator.
 */
package app.ads;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

  public interface AnimationEndListener {
    void onAnimationEnd();
  }

  private final ViewAnimator viewAnimator;
  private final View[] views;
  private final List<String> properties = new ArrayList<>();
  private final List<float[]> values = new ArrayList<>();

  AnimationBuilder(ViewAnimator viewAnimator, View[] views) {
    this.viewAnimator = viewAnimator;
    this.views = views;
  }

  private AnimationBuilder property(String name, float... to) {
    properties.add(name);
    values.add(to);
    return this;
  }

  public AnimationBuilder alpha(float... values) {
    return property("alpha", values);
  }

  public AnimationBuilder translationY(float... values) {
    return property("translationY", values);
  }

  public AnimationBuilder scaleX(float... values) {
    return property("scaleX", values);
  }

  public AnimationBuilder scaleY(float... values) {
    return property("scaleY", values);
  }

  /** Other views, animated together with these. */
  public AnimationBuilder andAnimate(View... views) {
    return viewAnimator.addToStep(views);
  }

  /** A next step on the same views, after this one ends. */
  public AnimationBuilder then() {
    return viewAnimator.addStep(views);
  }

  public AnimationBuilder duration(long duration) {
    viewAnimator.duration(duration);
    return this;
  }

  public AnimationBuilder interpolator(Interpolator interpolator) {
    viewAnimator.interpolator(interpolator);
    return this;
  }

  public AnimationBuilder onEnd(AnimationEndListener listener) {
    viewAnimator.addEndListener(listener);
    return this;
  }

  public ViewAnimator start() {
    return viewAnimator.start();
  }

  List<Animator> createAnimators() {
    List<Animator> animators = new ArrayList<>();
    for (View view : views) {
      for (int i = 0; i < properties.size(); i++) {
        animators.add(ObjectAnimator.ofFloat(view, properties.get(i), values.get(i)));
      }
    }
    return animators;
  }
}
