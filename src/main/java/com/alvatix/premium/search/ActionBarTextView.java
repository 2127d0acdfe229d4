/*
 * Base FrameLayout for an action bar search box shown as a single TextView. Each constructor
 * inflates the subclass's layout into itself, then finds the text view and fills it with a hint
 * that starts with a search icon. Subclasses choose the layout through getLayoutId, which is
 * called during construction. setQuery and setHintText change the text later, and setQuery also
 * shows a short toast when no network connection is reported.
 */
package com.alvatix.premium.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.brarofen.base.utils.NetworkUtil;

public abstract class ActionBarTextView extends FrameLayout {
  protected TextView textView;

  public ActionBarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The inflated layout must contain the R.id.v_ TextView, or initViews fails on the cast or on
    // the null view.
    LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    initViews();
  }

  public ActionBarTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    initViews();
  }

  public ActionBarTextView(Context context) {
    super(context);
    LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    initViews();
  }

  protected void initViews() {
    textView = (TextView) findViewById(R.id.v_);
    // The icon-prefixed hint is set as the text here, while setHintText sets it as the hint.
    textView.setText(buildHintText(getContext().getString(R.string.pf)));
  }

  private CharSequence buildHintText(CharSequence hint) {
    // The leading space is a placeholder character that the ImageSpan over index 0 to 1 draws as
    // the icon.
    SpannableStringBuilder spannableString = new SpannableStringBuilder(" ");
    spannableString.append(hint);
    Drawable searchDrawable = getContext().getResources().getDrawable(R.drawable.v8);
    // The icon is a square 1.2 times the text size, so 20px text gives a 24px icon.
    int size = (int) (textView.getTextSize() * 1.2f);
    searchDrawable.setBounds(0, 0, size, size);
    spannableString.setSpan(new ImageSpan(searchDrawable), 0, 1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  protected abstract int getLayoutId();

  public void setHintText(String text) {
    textView.setHint(buildHintText(text));
  }

  public void setQuery(String query) {
    textView.setText(query);
    // warnIfOffline ignores its argument, so null is passed.
    warnIfOffline((SearchConst.SearchFrom) null);
  }

  private void warnIfOffline(SearchConst.SearchFrom from) {
    if (!NetworkUtil.isNetworkConnected(getContext())) {
      Toast.makeText(getContext(), R.string.tp, Toast.LENGTH_SHORT).show();
    }
  }

  public TextView getSearchTextView() {
    return textView;
  }
}
