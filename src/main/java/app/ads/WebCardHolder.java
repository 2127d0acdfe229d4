/*
 * Shows a card that loads a web page into a WebView, with an optional close button that hides the
 * card for a stored duration. bindViews creates the WebView for the content frame and finds the
 * close button. bindCard reads the card key, page URL and hide duration from card annotations.
 * Closing hides the card, records the close time and duration in preferences under keys tied to
 * the card key, and asks for a list reload from cache through openAction.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.mobiu.browser.R;
import com.alvatix.premium.web.NoCrashWebView;
import com.brarofen.base.utils.SharePrefSubmitor;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

public class WebCardHolder
  extends BaseCard
{
  private NoCrashWebView webView;
  private View closeButton;
  private View cardView;
  
  public WebCardHolder(CardContext paramCardContext, View cardView, ActionListener listener)
  {
    super(paramCardContext, cardView, listener);
  }
  
  @Override
  public void bindViews(int pos, View cardView)
  {
    this.cardView = cardView;
    FrameLayout contentLayout = (FrameLayout)cardView.findViewById(R.id.ep);
    this.webView = WebViewCreator.create(cardView.getContext(), contentLayout);
    
    this.closeButton = cardView.findViewById(R.id.eg);
  }
  
  @Override
  public void bindCard(Card card)
  {
    if (card == null) {
      return;
    }
    CardAnnotation cardKeyAnnotation = CardAnnotations.findAnnotation(card, 20017);
    // Without the card key annotation nothing is bound: no page loads and the close button keeps
    // its previous state and listener.
    if (cardKeyAnnotation == null) {
      return;
    }
    final String cardKey = cardKeyAnnotation.stringValue;
    if (this.webView != null)
    {
      CardAnnotation webUrlAnnotation = CardAnnotations.findAnnotation(card, 20018);
      if (webUrlAnnotation != null)
      {
        String webUrl = webUrlAnnotation.stringValue;
        // The card view may have been hidden by an earlier close, so it is made visible again
        // before a new page loads.
        if (this.cardView.getVisibility() != View.VISIBLE) {
          this.cardView.setVisibility(View.VISIBLE);
        }
        // The client and the JavaScript setting are applied before loadUrl so the page loads with
        // both.
        this.webView.setWebViewClient(new CardWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(webUrl);
      }
    }
    if (this.closeButton != null)
    {
      CardAnnotation hideDurationAnnotation = CardAnnotations.findAnnotation(card, 10003);
      if (hideDurationAnnotation != null)
      {
        final long hideDuration = hideDurationAnnotation.longValue;
        // A duration of 0 hides the close button; any other value shows it and wires the click.
        if (hideDuration == 0L)
        {
          if (this.closeButton.getVisibility() == View.VISIBLE) {
            this.closeButton.setVisibility(View.GONE);
          }
        }
        else
        {
          if (this.closeButton.getVisibility() != View.VISIBLE) {
            this.closeButton.setVisibility(View.VISIBLE);
          }
          this.closeButton.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              WebCardHolder.this.cardView.setVisibility(View.GONE);
              
              // Close time is stored in seconds, not milliseconds.
              long closeTime = System.currentTimeMillis() / 1000L;
              WebCardHolder.this.saveCloseState(view.getContext(), cardKey, closeTime, hideDuration);
              
              Intent intent = new Intent("phoenix.mixed_list.intent.action.RELOAD_LIST");
              // The reload intent asks for the cached list and is passed to openAction with this
              // holder and card.
              intent.putExtra("phoenix.mixed_list.intent.extra.USE_CACHE", true);
              WebCardHolder.this.openAction(view.getContext(), WebCardHolder.this, card, intent);
            }
          });
        }
      }
    }
  }
  
  private void saveCloseState(Context context, String cardKey, long closeTime, long hideDuration)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("com.alvatix.mixed_list", Context.MODE_PRIVATE).edit();
    // Both keys end with the card key, so each card keeps its own close time and duration pair.
    editor.putLong("KEY_ALERT_CARD_CLOSE_TIME_PREFIX_" + cardKey, closeTime);
    editor.putLong("KEY_ALERT_CARD_HIDE_DURATION_PREFIX_" + cardKey, hideDuration);
    SharePrefSubmitor.submit(editor);
  }
}
