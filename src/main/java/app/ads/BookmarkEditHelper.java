/*
 * Both entry points end in showEditor, which builds a two-field dialog in code and, on confirm,
 * stores the result through the shared BookmarkManager; show may remove the page instead. Every
 * change goes through that manager, whose listeners then redraw.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mobiu.browser.R;

/**
 * Adds and removes bookmarks: an editor dialog for a bookmark's title and url, and the address
 * bar's star, which removes a bookmarked page and offers the editor for any other.
 */
public final class BookmarkEditHelper {
    private BookmarkEditHelper() {
    }

    /**
     * The editor for a new bookmark, empty.
     */
    public static void launch(Activity activity) {
        showEditor(activity, null, null);
    }

    /**
     * With removeIfBookmarked, a page already bookmarked is removed; otherwise the editor opens
     * with the page's title and url.
     */
    public static void show(Activity activity, String url, String title, boolean removeIfBookmarked) {
        // Without an activity to host a toast or dialog, or without a page url, nothing happens.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        BookmarkManager manager = BookmarkManager.getInstance(activity);
        // Without removeIfBookmarked, the editor opens even for a page that is already bookmarked,
        // and saving adds another row for that url.
        if (removeIfBookmarked && manager.isBookmarked(url)) {
            manager.removeBookmark(url);
            Toast.makeText(activity, R.string.bookmark_removed, Toast.LENGTH_SHORT).show();
            return;
        }
        showEditor(activity, url, title);
    }

    private static void showEditor(final Activity activity, String url, String title) {
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        // The fields start with the given text; launch passes null, which leaves them empty and
        // shows the hints.
        final EditText titleView = new EditText(activity);
        titleView.setHint(R.string.bookmark_title_hint);
        titleView.setText(title);
        final EditText urlView = new EditText(activity);
        urlView.setHint(R.string.bookmark_url_hint);
        urlView.setText(url);
        fields.addView(titleView);
        fields.addView(urlView);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.a6f)
                .setView(fields)
                .setNegativeButton(R.string.c9, null)
                .setPositiveButton(R.string.u7, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The url is trimmed, so a url of only spaces counts as empty and nothing
                        // is saved; the dialog still closes, because AlertDialog buttons dismiss
                        // it.
                        String newUrl = urlView.getText().toString().trim();
                        if (TextUtils.isEmpty(newUrl)) {
                            return;
                        }
                        String newTitle = titleView.getText().toString().trim();
                        // A blank title falls back to the url: title "  " with url "a.com" stores
                        // the title "a.com".
                        BookmarkManager.getInstance(activity).addBookmark(newUrl, TextUtils.isEmpty(newTitle) ? newUrl : newTitle);
                        Toast.makeText(activity, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }
}
