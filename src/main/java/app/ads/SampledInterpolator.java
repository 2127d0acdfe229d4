/*
 * Maps an input in [0,1] by linear interpolation between evenly spaced samples supplied by a
 * subclass, with inputs outside the range clamped to 0 or 1.
 */
package app.ads;

import android.view.animation.Interpolator;

abstract class SampledInterpolator implements Interpolator {

  private final float[] samples;
  private final float step;

  protected SampledInterpolator(float[] samples) {
    this.samples = samples;
    // Samples need at least two entries so there is a pair of neighbours to interpolate between;
    // step is the input distance between them.
    step = 1.0f / (this.samples.length - 1);
  }

  @Override
  public float getInterpolation(float input) {
    if (input >= 1.0f) {
      return 1.0f;
    }

    if (input <= 0) {
      return 0.0f;
    }

    // Picks the lower neighbour, capped at length-2 so before+1 stays in range. With 5 samples and
    // input 0.6, before is (int)2.4 = 2, beforeTime 0.5, and progress (0.6-0.5)/0.25 = 0.4. The
    // result is s[2] + 0.4*(s[3]-s[2]).
    final int before = Math.min((int) ((this.samples.length - 1) * input), this.samples.length - 2);

    float beforeTime = before * step;
    float beforeValue = this.samples[before];
    float afterValue = this.samples[before + 1];

    float progress = (input - beforeTime) / step;

    return beforeValue + progress * (afterValue - beforeValue);
  }
}
