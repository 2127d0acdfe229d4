/*
 * Hands a comment or reply to the comment pages as an RxBus event rather than calling the server.
 * The ids and the text travel as query parameters of a data uri on an intent, which is sent as
 * event 1027 and also carries 1027 in its rxbus_event extra.
 */
package app.ads;

import android.content.Intent;
import android.net.Uri;

import com.brarofen.base.utils.RxBus;

/**
 * Comment data of the data-level component, built on a CommentModule.
 */
public class CommentModel {
  private final CommentModule module;

  public CommentModel(CommentModule module) {
    this.module = module;
  }

  /**
   * Posts a comment on a resource, or with parentId a reply to that comment (to targetUserId's
   * reply when set), the way the comment pages take one: RxBus event 1027 with the intent that
   * CommentUtils.parseCommentBody reads.
   */
  public void postComment(String resourceId, String parentId, String targetUserId, String content) {
    Uri.Builder data = new Uri.Builder().scheme("app").path("comment");
    // Null ids are left out rather than sent empty. For a comment on r1 with the text hi, the uri
    // carries only resource_id=r1 and content=hi.
    if (resourceId != null) {
      data.appendQueryParameter("resource_id", resourceId);
    }
    if (parentId != null) {
      data.appendQueryParameter("parent_id", parentId);
    }
    if (targetUserId != null) {
      data.appendQueryParameter("target_user_id", targetUserId);
    }
    data.appendQueryParameter("content", content);
    Intent intent = new Intent("alvatix.intent.action.SEND_RXBUS_EVENT", data.build());
    intent.putExtra("rxbus_event", 1027);
    RxBus.getInstance().send(1027, intent);
  }
}
