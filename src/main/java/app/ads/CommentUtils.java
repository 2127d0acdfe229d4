/*
 * Helpers for the comment flow: turning intents into URI strings for card actions, rebuilding a
 * CommentBody from an RxBus event intent, and showing the dialog for a refused post.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dayuwuxian.em.comment.common.proto.CommentBody;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

public class CommentUtils {


    public static String toUriString(Intent intent) {
        // A null intent yields an empty string; otherwise the intent is encoded with
        // Intent.URI_INTENT_SCHEME.
        return intent == null ? "" : intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    public static CommentBody parseCommentBody(Object obj) {
        // Returns null unless obj is an Intent with the expected action, a data URI and an
        // rxbus_event extra of 1027; a missing extra reads as -1.
        if (obj == null || !(obj instanceof Intent)) {
            return null;
        }

        Intent intent = (Intent) obj;
        if (!TextUtils.equals(intent.getAction(), "alvatix.intent.action.SEND_RXBUS_EVENT")) {
            return null;
        }
        if (intent.getData() == null) {
            return null;
        }

        if (1027 != intent.getIntExtra("rxbus_event", -1)) {
            return null;
        }

        Uri uri = intent.getData();
        String resourceId = uri.getQueryParameter("resource_id");
        String parentId = uri.getQueryParameter("parent_id");
        String targetUserId = uri.getQueryParameter("target_user_id");

        String contentTxt = uri.getQueryParameter("content");

        CommentBody body = new CommentBody.Builder().resourceId(resourceId)
                .content(contentTxt).build();

        // parent_id and target_user_id are added only when present in the URI; resource_id and
        // content may still be null.
        if (parentId != null) {
            body = body.newBuilder().parentId(parentId).build();
        }

        if (targetUserId != null) {
            body = body.newBuilder().targetUserId(targetUserId).build();

        }

        return body;
    }

    public static void showForbiddenDialog(Context context) {
        SimpleMaterialDesignDialog dialog = new SimpleMaterialDesignDialog.Builder(context)
                .setMessage(context.getString(R.string.comment_forbidden))
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.show();
    }
}
