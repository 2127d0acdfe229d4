/*
 * Turns typed text into a CommentModel.postComment call. setTarget must run before a send, since
 * it fixes the resource and the parent comment the text goes to. While the view is attached, reply
 * taps on RxBus 1031 set the reply's target user and its hint. A send checks for non-empty text
 * and a signed-in account before posting. It clears the box and hides the keyboard only after
 * posting.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Comment input under the comment pages: a text box and a send control. The typed text is posted
 * through the comment model as a comment on the resource or, on a comment's page, as a reply to
 * that comment (to the author of the reply last tapped there, RxBus 1031). An empty text is not
 * sent; a signed-out user is asked to sign in first, as a like does.
 */
public class CommentInputView extends LinearLayout {
  /**
   * Filled from the application's component at the end of the constructor, so it is still null
   * while the layout inflates.
   */
  @Inject
  CommentModel commentModel;

  private final EditText input;
  private String resourceId;
  private String parentId;
  /**
   * Set by a reply tap and kept for later sends until another tap replaces it. While null, a reply
   * goes to the parent comment without a target user.
   */
  private String targetUserId;
  /**
   * Opened on attach and closed on detach, so taps are only heard while the view is in a window.
   */
  private Subscription replyTaps;

  public CommentInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.view_comment_input, this);
    input = findViewById(R.id.comment_input);
    findViewById(R.id.comment_send).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        send();
      }
    });
    ((SubComponent.Holder) context.getApplicationContext()).getComponent().inject(this);
  }

  /**
   * Where the text goes: the resource, and the comment it replies to (null: a comment of its own).
   * With showInputMethod the text box takes the focus and the keyboard once it is shown.
   */
  public void setTarget(String resourceId, String parentId, boolean showInputMethod) {
    this.resourceId = resourceId;
    this.parentId = parentId;
    input.setHint(parentId == null ? R.string.comment_hint : R.string.reply_hint);
    if (showInputMethod) {
      showInputMethod();
    }
  }

  private void showInputMethod() {
    // Posted to the box's queue so that focus and the keyboard request run after pending layout.
    input.post(new Runnable() {
      @Override
      public void run() {
        input.requestFocus();
        inputMethodManager().showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
      }
    });
  }

  private InputMethodManager inputMethodManager() {
    return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  private void send() {
    String content = input.getText().toString().trim();
    // Whitespace-only text trims to empty and is dropped without any message.
    if (content.isEmpty()) {
      return;
    }
    AccountManager accountManager =
        ((SubComponent.Holder) getContext().getApplicationContext()).getComponent().getAccountManager();
    // With no account, the login page opens with a copy of the current activity's intent, and the
    // text stays in the box. Nothing is posted.
    if (accountManager.getAccountInfo() == null) {
      Activity activity = SystemUtil.getActivityFromContext(getContext());
      if (activity != null) {
        accountManager.openLoginPage(activity, new Intent(activity.getIntent()), "comment");
      }
      return;
    }
    commentModel.postComment(resourceId, parentId, targetUserId, content);
    input.setText(null);
    inputMethodManager().hideSoftInputFromWindow(input.getWindowToken(), 0);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A tapped reply (its card's 1031 intent) makes the next reply go to its author.
    replyTaps = RxBus.getInstance().filter(1031).compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            Uri data = event.obj1 instanceof Intent ? ((Intent) event.obj1).getData() : null;
            // Taps are ignored on a resource's own page, where parentId is null, and when the
            // intent carries no data uri.
            if (parentId == null || data == null) {
              return;
            }
            // target_user_id and target_user_name are both read from that uri's query.
            targetUserId = data.getQueryParameter("target_user_id");
            input.setHint(getContext().getString(R.string.reply_to, data.getQueryParameter("target_user_name")));
            showInputMethod();
          }
        }, ProductionEnv.debuggingThrowableAction());
  }

  @Override
  protected void onDetachedFromWindow() {
    replyTaps.unsubscribe();
    super.onDetachedFromWindow();
  }
}
