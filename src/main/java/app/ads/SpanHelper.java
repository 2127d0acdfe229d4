/*
 * Both methods build new spannables and leave their inputs unchanged.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.miterix.card.models.CardViewModel;

import java.util.List;

/**
 * Styled text for cards: coloured text and rows of badge icons sized to the text.
 */
public class SpanHelper {

  public static CharSequence colorText(CharSequence text, int color) {
    SpannableString span = new SpannableString(text);
    // With EXCLUSIVE_EXCLUSIVE, text inserted later at either end doesn't take the colour.
    span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return span;
  }

  /**
   * One square icon of textSize pixels per badge, each followed by a space.
   */
  public static CharSequence buildSubBadges(Context context, int textSize, List<CardViewModel.SubBadgeType> badges) {
    // An empty badge list gives an empty builder.
    SpannableStringBuilder sb = new SpannableStringBuilder();
    for (CardViewModel.SubBadgeType badge : badges) {
      Drawable drawable = ContextCompat.getDrawable(context, badge.getImageResId());
      // A badge whose drawable can't be loaded is skipped and leaves no gap.
      if (drawable == null) {
        continue;
      }
      // ImageSpan draws the drawable within its bounds, so they are set first; a square of
      // textSize pixels keeps the icon the height of the text.
      drawable.setBounds(0, 0, textSize, textSize);
      int start = sb.length();
      // Two spaces are added for each badge: the span replaces the first with the icon, and the
      // second stays as the gap after it.
      sb.append("  ");
      sb.setSpan(new ImageSpan(drawable), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return sb;
  }
}
