/*
 * Stand-in for the target-tooltip library (it.sephiroth.android.library.tooltip), which is not
 * served. A tooltip is a popup with a text next to an anchor view, below or above it, closed by
 * a touch as its close policy says or after its duration; a callback hears when it is shown,
 * closed, hidden or could not be shown.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {
  private Tooltip() {
  }

  public static TooltipView make(Context context, Builder builder) {
    return new TooltipView(context, builder);
  }

  public enum Gravity {
    /**
     * Only TOP and BOTTOM exist here; the library's Gravity also has LEFT, RIGHT and CENTER.
     */
    TOP, BOTTOM
  }

  public interface Callback {
    void onTooltipFailed(TooltipView tooltip);

    void onTooltipClose(TooltipView tooltip, boolean fromUser, boolean containsTouch);

    void onTooltipShown(TooltipView tooltip);

    void onTooltipHidden(TooltipView tooltip);
  }

  /**
   * Which touches close the tooltip: inside or outside it, and whether such a touch is consumed.
   */
  public static final class ClosePolicy {
    boolean closeInside;
    boolean consumeInside;
    boolean closeOutside;
    boolean consumeOutside;

    public ClosePolicy insidePolicy(boolean close, boolean consume) {
      closeInside = close;
      consumeInside = consume;
      return this;
    }

    public ClosePolicy outsidePolicy(boolean close, boolean consume) {
      closeOutside = close;
      consumeOutside = consume;
      return this;
    }
  }

  public static final class Builder {
    final int id;
    View anchor;
    Gravity gravity = Gravity.BOTTOM;
    int offset;
    ClosePolicy closePolicy = new ClosePolicy();
    CharSequence text;
    int maxWidth;
    boolean dismissOnClickOutside;
    boolean fitToScreen;
    Callback callback;
    int duration;
    boolean arrow = true;

    public Builder(int id) {
      this.id = id;
    }

    public Builder anchor(View anchor, Gravity gravity) {
      this.anchor = anchor;
      this.gravity = gravity;
      return this;
    }

    /**
     * Moves the tooltip offset pixels away from the anchor, or along it when alongAnchor.
     */
    public Builder offset(int offset, boolean alongAnchor) {
      this.offset = alongAnchor ? 0 : offset;
      return this;
    }

    public Builder closePolicy(ClosePolicy closePolicy, long delayMillis) {
      this.closePolicy = closePolicy;
      return this;
    }

    public Builder text(CharSequence text) {
      this.text = text;
      return this;
    }

    public Builder maxWidth(int maxWidth) {
      this.maxWidth = maxWidth;
      return this;
    }

    public Builder dismissOnClickOutside(boolean dismiss) {
      this.dismissOnClickOutside = dismiss;
      return this;
    }

    public Builder fitToScreen(boolean fit) {
      this.fitToScreen = fit;
      return this;
    }

    public Builder withCallback(Callback callback) {
      this.callback = callback;
      return this;
    }

    /**
     * Hides the tooltip durationMillis after it is shown; 0 keeps it until it is closed.
     */
    public Builder showDuration(int durationMillis) {
      this.duration = durationMillis;
      return this;
    }

    /**
     * The flag is stored but this stub never draws an arrow, unlike the library, which draws a
     * pointer toward the anchor when it is on.
     */
    public Builder withArrow(boolean arrow) {
      this.arrow = arrow;
      return this;
    }

    public Builder build() {
      return this;
    }
  }

  public static final class TooltipView {
    private final Builder builder;
    private final PopupWindow popup;
    private final TextView textView;
    private boolean shown;

    TooltipView(Context context, Builder builder) {
      this.builder = builder;
      textView = new TextView(context);
      textView.setText(builder.text);
      int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
      textView.setPadding(padding, padding, padding, padding);
      // The colours and padding are fixed here, while the library takes the tooltip's look from
      // its style.
      textView.setBackgroundColor(0xEE303030);
      textView.setTextColor(0xFFFFFFFF);
      if (builder.maxWidth > 0) {
        textView.setMaxWidth(builder.maxWidth);
      }
      popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      popup.setOutsideTouchable(builder.closePolicy.closeOutside || builder.dismissOnClickOutside);
      popup.setClippingEnabled(builder.fitToScreen);
      popup.setTouchInterceptor(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          boolean inside = event.getAction() != MotionEvent.ACTION_OUTSIDE;
          if (event.getAction() == MotionEvent.ACTION_DOWN && inside && TooltipView.this.builder.closePolicy.closeInside) {
            close(true, true);
            return TooltipView.this.builder.closePolicy.consumeInside;
          }
          if (!inside && (TooltipView.this.builder.closePolicy.closeOutside || TooltipView.this.builder.dismissOnClickOutside)) {
            close(true, false);
            return TooltipView.this.builder.closePolicy.consumeOutside;
          }
          return false;
        }
      });
    }

    /**
     * Shows the tooltip by its anchor; false when the anchor is not on screen.
     */
    public boolean show() {
      View anchor = builder.anchor;
      if (anchor == null || anchor.getWindowToken() == null) {
        if (builder.callback != null) {
          builder.callback.onTooltipFailed(this);
        }
        return false;
      }
      if (builder.gravity == Gravity.TOP) {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, location[0],
            location[1] - textView.getMeasuredHeight() - builder.offset);
      } else {
        popup.showAsDropDown(anchor, 0, builder.offset);
      }
      shown = true;
      if (builder.callback != null) {
        builder.callback.onTooltipShown(this);
      }
      if (builder.duration > 0) {
        textView.postDelayed(new Runnable() {
          @Override
          public void run() {
            close(false, false);
          }
        }, builder.duration);
      }
      return true;
    }

    public boolean isShown() {
      return shown;
    }

    public void hide() {
      if (!shown) {
        return;
      }
      shown = false;
      popup.dismiss();
      if (builder.callback != null) {
        builder.callback.onTooltipHidden(this);
      }
    }

    private void close(boolean fromUser, boolean containsTouch) {
      if (!shown) {
        return;
      }
      if (builder.callback != null) {
        builder.callback.onTooltipClose(this, fromUser, containsTouch);
      }
      hide();
    }
  }
}
