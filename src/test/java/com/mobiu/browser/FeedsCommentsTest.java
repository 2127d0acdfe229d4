/*
 * Drives the comment list, the comment detail page and the video report dialog from the app's
 * start, on the harness FeedsScreens sets up. Each test first seeds the content server with other
 * users' comments through call, then signs in by saving an AccountInfo, or stays signed out. It
 * opens a screen by tapping a card and acts through taps, long presses, RxBus events and the
 * comment input. It then checks both the adapter's cards and the server's record, as commentIds
 * and reports. The helpers below wrap each of these steps so the tests read as user actions.
 */
package com.mobiu.browser;

import static com.mobiu.browser.BrowserTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ads.AccountInfo;
import app.ads.AccountInfoStore;
import app.ads.CardAnnotationFactory;
import app.ads.CardAnnotations;
import app.ads.CommentDetailFragment;
import app.ads.CommentListFragment;
import app.ads.MixedListFragment;
import com.alvatix.account.SampleLoginActivity;
import com.alvatix.mixed_list.dialog.VideoReportDialog;
import com.alvatix.mixed_list.model.ResourceInfo;
import com.alvatix.premium.activity.OnlinePlayerActivity;
import com.brarofen.base.utils.RxBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import rx.Subscription;

/**
 * The rules and error paths of the comment screens and the video report dialog: likes, the long
 * press menu (copy, delete one's own, report another's), refusals, top comments and paging.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsCommentsTest extends FeedsScreens {

  @Test
  public void commentsAreLikedDeletedReportedCopiedAndRefused() throws Exception {
    // Posted before the app starts, so it is the first comment and the server records it as c1,
    // the id the report check and the delete check below expect.
    call("u2", "comment", "{\"resourceId\":\"v1\",\"content\":\"Theirs\"}");
    // Signed in under a name past ASCII, which no HTTP header takes: the requests still go out.
    AccountInfoStore.save(RuntimeEnvironment.getApplication(), new AccountInfo("u1", "Zoë", null));
    CommentListFragment comments = comments("v1");
    // Sends the same intent that post builds straight on RxBus event 1027, so the comment is
    // posted without typing. Newer comments sort above older ones, after a leading card that has
    // no 20016 text.
    RxBus.getInstance().send(1027, post("resource_id=v1&content=Mine"));
    waitFor(() -> titles(comments, 20016).equals(Arrays.asList(null, "Mine", "Theirs")));

    // Position 2 holds the comment from u2, so the like, report and copy actions below act on
    // another user's comment.
    View like = itemView(comments, 2).findViewById(R.id.wrapper_like);
    TextView count = itemView(comments, 2).findViewById(R.id.favorite_count);
    // The first tap sets the count to 1 and selects it. The second tap takes the like back, and a
    // zero count shows as empty text rather than "0".
    like.performClick();
    waitFor(() -> "1".equals(count.getText().toString()));
    assertTrue(count.isSelected());
    like.performClick();
    waitFor(() -> count.getText().length() == 0);

    // Report is offered only because the comment belongs to someone else. The server logs the
    // reported comment's id and the reporter, u1.
    longPress(comments, 2, "Report");
    waitFor(() -> server.reports().contains("comment c1 by u1"));
    longPress(comments, 2, "Copy");
    ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("Theirs", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // Position 1 is the signed-in user's own comment, the only one the menu lets them delete.
    // Afterwards the server keeps only c1.
    longPress(comments, 1, "Delete");
    waitFor(() -> titles(comments, 20016).equals(Arrays.asList(null, "Theirs")));
    assertEquals(Arrays.asList("c1"), server.commentIds("v1"));

    // Once banned, the server refuses the next post. The refusal shows as a dialog with the
    // comment_forbidden text, and the list keeps its two cards, so a failed post adds nothing.
    server.ban("u1");
    RxBus.getInstance().send(1027, post("resource_id=v1&content=Again"));
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    assertEquals(comments.getString(R.string.comment_forbidden),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    assertEquals(Arrays.asList(null, "Theirs"), titles(comments, 20016));
  }

  @Test
  public void topCommentsLeadRecentOnesPageAndLikingAsksSignIn() throws Exception {
    // Six top-level comments from u2 become c1 to c6, so "B" is c2.
    for (String text : new String[] {"A", "B", "C", "D", "E", "F"}) {
      call("u2", "comment", "{\"resourceId\":\"v1\",\"content\":\"" + text + "\"}");
    }
    // u3's like makes c2 the only liked comment, which puts it under the top comments. The reply
    // to it becomes c7, so the server holds 7 ids for v1 and replies count in commentIds.
    call("u3", "comment/like?comment_id=c2", "");
    call("u2", "comment", "{\"parentId\":\"c2\",\"content\":\"re B\"}");
    CommentListFragment comments = comments("v1");
    // The first page stops at 8 cards, and scrolling to the end loads the ninth, comment "A".
    assertEquals(8, ids(comments).size());
    comments.getRecyclerView().scrollBy(0, 100000);
    waitFor(() -> titles(comments, 20016).size() == 9);
    // Traced: a 1170 card with no text, then "B" as the liked top comment, then a second 1170
    // card, then the recent comments F down to A. "B" therefore shows twice, once as a top comment
    // and once in date order.
    assertEquals(Arrays.asList(1170, 1166, 1170, 1166, 1166, 1166, 1166, 1166, 1166), ids(comments));
    assertEquals(Arrays.asList(null, "B", null, "F", "E", "D", "C", "B", "A"), titles(comments, 20016));

    // No AccountInfo was saved in this test, so liking starts SampleLoginActivity instead of
    // sending a like. Typing a comment does the same, and the server still holds 7 comments.
    itemView(comments, 3).findViewById(R.id.wrapper_like).performClick();
    assertEquals(SampleLoginActivity.class.getName(),
        shadowOf(comments.getActivity()).getNextStartedActivity().getComponent().getClassName());
    type(comments, "Mine");
    assertEquals(SampleLoginActivity.class.getName(),
        shadowOf(comments.getActivity()).getNextStartedActivity().getComponent().getClassName());
    assertEquals(7, server.commentIds("v1").size());

    // The reply count link sits on the top comment at position 1, and its text counts the one
    // reply to c2.
    TextView replies = itemView(comments, 1).findViewById(R.id.hyperlink);
    assertEquals("View 1 reply", replies.getText().toString());
    replies.performClick();
    // When the detail page is opened through the reply link, the input does not take focus.
    // FeedsTest checks the other case: a tap on the comment itself does focus it.
    CommentDetailFragment detail = (CommentDetailFragment) page(start(comments.getActivity()));
    waitFor(() -> loaded(detail));
    assertEquals(Arrays.asList("B", null, "re B"), titles(detail, 20016));
    assertFalse(detail.getView().findViewById(R.id.comment_input).hasFocus());
    // idle lets the tap's debounce end, so the player activity is started before the check.
    itemView(detail, 0).findViewById(R.id.resource).performClick(); // the comment's video
    shadowOf(Looper.getMainLooper()).idle(); // the tap's debounce ends
    assertEquals(OnlinePlayerActivity.class.getName(),
        shadowOf(detail.getActivity()).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aReplyIsPostedTappedAnsweredAndDeletedOnTheCommentsPage() throws Exception {
    // c1 from u2, and then c2, a reply from u2 to c1.
    call("u2", "comment", "{\"resourceId\":\"v1\",\"content\":\"Theirs\"}");
    call("u2", "comment", "{\"parentId\":\"c1\",\"content\":\"re\"}");
    signIn("u1");
    CommentListFragment comments = comments("v1");
    // Position 1 is c1, so the detail page shows c1, a card with no text, and the reply c2.
    CommentDetailFragment detail = (CommentDetailFragment) open(comments, 1);
    waitFor(() -> loaded(detail));
    List<Object> events = new ArrayList<>();
    // Collects the payload of every RxBus event 1031 while the reply is tapped. Unsubscribing
    // right after keeps later events out of the list.
    Subscription taps = RxBus.getInstance().filter(1031).subscribe(event -> events.add(event.obj1));
    itemView(detail, 2).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    taps.unsubscribe();
    // Tapping the reply sends an intent naming c2 on the bus and starts no activity. It also
    // switches the input's hint to replying to u2, so the next post answers c2.
    assertEquals("c2", ((Intent) events.get(0)).getData().getQueryParameter("commentId"));
    assertNull(shadowOf(detail.getActivity()).getNextStartedActivity());
    assertEquals(detail.getString(R.string.reply_to, "u2"),
        ((TextView) detail.getView().findViewById(R.id.comment_input)).getHint().toString());
    // The new reply goes in above "re" at position 2, newest first. Its 20032 annotation holds
    // "u2", the user it answers.
    type(detail, "Mine");
    waitFor(() -> ids(detail).equals(Arrays.asList(1168, 1167, 1166, 1166)));
    assertEquals(Arrays.asList("Theirs", null, "Mine", "re"), titles(detail, 20016));
    assertEquals("u2", CardAnnotations.getString(detail.getAdapter().getCards().get(2), 20032));

    // The new reply was c3. Deleting it leaves c1 and c2 on the server and one 1166 card on the
    // page.
    longPress(detail, 2, "Delete");
    waitFor(() -> ids(detail).equals(Arrays.asList(1168, 1167, 1166)));
    assertEquals(Arrays.asList("c1", "c2"), server.commentIds("v1"));
  }

  @Test
  public void videoReportDialogSendsTheChosenReason() throws Exception {
    // The report reasons come from a preference string set, one JSON entry per reason. The entry
    // without a title is left out, and the rest follow their order fields, so the group shows
    // Spam, Violent and Other, with Violent at index 1.
    RuntimeEnvironment.getApplication().getSharedPreferences("pref.global_config", Context.MODE_PRIVATE).edit()
        .putStringSet("key.video_report_config", new HashSet<>(Arrays.asList(
            "{\"order\":1,\"tag\":\"spam\",\"title\":\"Spam\"}", "{\"order\":2,\"tag\":\"untitled\"}",
            "{\"order\":3,\"tag\":\"violent\",\"title\":\"Violent\"}", "{\"order\":4,\"tag\":\"other\",\"title\":\"Other\"}")))
        .commit();
    server.putTabs("list/explore", 0, "Videos", "list/videos");
    server.putCards("list/videos", cards("video ", 1, null));
    MixedListFragment list = (MixedListFragment) explore().getCurrentFragment();

    VideoReportDialog dialog = report(list);
    RadioGroup reasons = dialog.getView().findViewById(R.id.radio_group);
    assertEquals(3, reasons.getChildCount());
    assertEquals(View.GONE, dialog.msgEditText.getVisibility());
    assertEquals("Violent", ((TextView) reasons.getChildAt(1)).getText().toString());
    // A reason without a text box sends the report at once. The logged report starts with "video
    // 42", the video_url_hashcode argument that report passes, followed by the chosen tag.
    reasons.getChildAt(1).performClick();
    waitFor(() -> server.reports().size() == 1);
    assertTrue(server.reports().get(0).startsWith("video 42 {\"tag\":\"violent\""));

    dialog = report(list);
    reasons = dialog.getView().findViewById(R.id.radio_group);
    // Index 2 is "Other". It shows the text box instead of sending, and the submit button stays
    // disabled until the box holds text. The typed text goes into the report as "text".
    reasons.getChildAt(2).performClick();
    assertEquals(View.VISIBLE, dialog.msgEditText.getVisibility());
    assertFalse(dialog.submitBtn.isEnabled());
    dialog.msgEditText.setText("misleading title");
    assertTrue(dialog.submitBtn.isEnabled());
    dialog.submitBtn.performClick();
    waitFor(() -> server.reports().size() == 2);
    assertTrue(server.reports().get(1).contains("\"text\":\"misleading title\""));
  }

  /**
   * Builds the dialog with the two arguments it reads and shows it on the list's activity. idle
   * runs the fragment transaction, so the dialog's views exist when the caller looks them up.
   */
  static VideoReportDialog report(MixedListFragment list) {
    VideoReportDialog dialog = new VideoReportDialog();
    Bundle args = new Bundle();
    args.putInt("video_url_hashcode", 42);
    args.putString("report_meta", "{\"video\":\"v1\"}");
    dialog.setArguments(args);
    dialog.show(list.getActivity().getSupportFragmentManager(), "report");
    shadowOf(Looper.getMainLooper()).idle();
    return dialog;
  }

  /** The comments of a resource, opened by a card of the explore page. */
  CommentListFragment comments(String resourceId) throws Exception {
    // ResourceInfo.toString becomes the resource_info extra of the card's intent, which the
    // comment list reads to learn the resource id.
    ResourceInfo video = new ResourceInfo();
    video.id = resourceId;
    // Replaces the explore tabs and the videos list on every call, so each call shows a single
    // card, and tapping position 0 opens that resource's comment list.
    server.putTabs("list/explore", 0, "Videos", "list/videos");
    server.putCards("list/videos", Arrays.asList(CardAnnotationFactory.createCard(1002,
        new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/list/" + resourceId + "/comments"))
            .putExtra("resource_info", video.toString()).toUri(Intent.URI_INTENT_SCHEME))));
    CommentListFragment comments = (CommentListFragment) open((MixedListFragment) explore().getCurrentFragment(), 0);
    waitFor(() -> loaded(comments));
    return comments;
  }

  static void signIn(String user) {
    // The id and the display name are both set to the given user, so the server's record shows the
    // same value in both places.
    AccountInfoStore.save(RuntimeEnvironment.getApplication(), new AccountInfo(user, user, null));
  }

  static void longPress(MixedListFragment list, int position, String item) {
    // The long press opens a dialog whose content view's first child holds one TextView per menu
    // entry. The entry is found by its text.
    itemView(list, position).performLongClick();
    ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    for (int i = 0; i < items.getChildCount(); i++) {
      if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
        items.getChildAt(i).performClick();
        // idle runs whatever the chosen entry posts to the main looper, such as a clipboard write
        // or a delete request, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    // Reached only when no entry's text matches, for example asking for Delete on another user's
    // comment.
    throw new AssertionError("no " + item + " in the long press menu");
  }

  /** A POST to the content server by another client, as the user given. */
  String call(String user, String path, String json) throws Exception {
    // Bypasses the app: the request goes straight to the server's base URL with the user named in
    // headers, so it counts as another client's post.
    HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
    connection.setRequestMethod("POST");
    connection.setRequestProperty("X-User-Id", user);
    connection.setRequestProperty("X-User-Name", user);
    connection.setDoOutput(true);
    try (OutputStream out = connection.getOutputStream()) {
      out.write(json.getBytes(StandardCharsets.UTF_8));
    }
    // Any status other than 200 fails the test here, before the body is read.
    assertEquals(200, connection.getResponseCode());
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    try (InputStream in = connection.getInputStream()) {
      byte[] buffer = new byte[4096];
      // Reads until read returns a non-positive count, which on end of stream is -1, and collects
      // the bytes so they can be decoded as UTF-8 in one piece.
      for (int n; (n = in.read(buffer)) > 0; ) {
        body.write(buffer, 0, n);
      }
    }
    return body.toString("UTF-8");
  }
}
