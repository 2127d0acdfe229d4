/*
 * Adds delete, favorite, remove and playlist actions to an options menu under fixed ids, toggles
 * their visibility, and routes clicks to confirmation dialogs that act on the positions selected
 * in a ListView. Each dialog reads the selected positions when it opens, but resolves them to
 * items through the adapter only when the user confirms. Deletion runs on a background scheduler
 * behind a progress dialog, and its result comes back on the main thread to onDeleteFinished. That
 * method closes the dialog, reports to an optional ResultCallback, shows a toast on failure and
 * posts RxBus event 1061. Favorite and remove update MediaManager directly inside the click
 * handler.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.alvatix.media.model.DefaultPlaylist;
import com.alvatix.playlist.ListView;
import com.alvatix.premium.activity.CleanDownLoadActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.view.EventSimpleMaterialDesignDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class MediaMenuActions {

    public static void addDeleteMenu(Menu menu) {
        // Order menu.size() + 1 puts the item after those already present; it shares its icon with
        // the remove item.
        MenuItem deleteMenuItem = menu.add(0, R.id.oo, menu.size() + 1, R.string.ib)
                .setIcon(R.drawable.gu);
        MenuUtils.setShowAsAction(deleteMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public static void addFavoriteMenu(Menu menu) {
        MenuItem favoriteMenuItem = menu.add(0, R.id.ol, menu.size() + 1, R.string.av)
                .setIcon(R.drawable.fy);
        MenuUtils.setShowAsAction(favoriteMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public static void addRemoveMenu(Menu menu) {
        // Unlike the other add methods, this uses the fixed order 1, so it sorts before items
        // added with higher orders.
        MenuItem removeMenuItem = menu.add(0, R.id.oq, 1, R.string.xy)
                .setIcon(R.drawable.gu);
        MenuUtils.setShowAsAction(removeMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public static void addPlaylistMenu(Menu menu) {
        // Sets the action flag on the MenuItem itself instead of going through MenuUtils.
        menu.add(0, R.id.p7, menu.size() + 1, R.string.a1l)
                .setIcon(R.drawable.iu)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public static void setFavoriteVisible(Menu menu, boolean visible) {
        setMenuItemVisible(menu, R.id.ol, visible);
    }

    public static void setDeleteVisible(Menu menu, boolean visible) {
        setMenuItemVisible(menu, R.id.oo, visible);
    }

    public static void setRemoveVisible(Menu menu, boolean visible) {
        setMenuItemVisible(menu, R.id.oq, visible);
    }

    public static void setPlaylistVisible(Menu menu, boolean visible) {
        setMenuItemVisible(menu, R.id.p7, visible);
    }

    /**
     * Does nothing when no item with that id is on the menu, so calling a set*Visible helper
     * before the matching add method has no effect.
     */
    public static void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Returns true when a dialog was shown for the clicked id; the playlist id and any other id
     * return false and are left to the caller.
     */
    public static boolean onMenuItemClicked(final ListView view, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.ol) {
            return MediaMenuActions.addToFavorites(view);
        } else if (itemId == R.id.oo) {
            return MediaMenuActions.showDeleteDialog(view.getContext(), view.getMultiSelector().getSelectedPositions(), view.getAdapter(), null);
        } else if (itemId == R.id.oq) {
            return MediaMenuActions.removeSelected(view);
        }

        return false;
    }

    /**
     * Receives the bytes counted for deletion and the number of selected positions, which can
     * exceed the number of items actually processed.
     */
    public interface ResultCallback {
        void onResult(long deletedSize, int deletedCount);
    }

    /**
     * Returns true once the dialog is shown. Only MediaItemAdapter and
     * CleanDownLoadActivity.CleanAdapter can resolve positions; with any other adapter the
     * confirmed list is empty, but the count still reports the selection size.
     */
    public static boolean showDeleteDialog(final Context context,
                                           final List<Integer> selected,
                                           final RecyclerView.Adapter adapter,
                                           final ResultCallback callback
    ) {
        // count is fixed when the dialog opens and serves as the message quantity, the loop bound,
        // the callback count and the failure toast quantity.
        final int count = selected.size();
        new EventSimpleMaterialDesignDialog.Builder(context)
                .setNeedCloseOnStop(Config.shouldClosePopupWhenActivityStop(context))
                .setTitle(R.string.ib)
                .setMessage(context.getResources().getQuantityString(
                        R.plurals.j, count, count
                ))
                .setPositiveButton(R.string.i9,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<LocalVideoInfoWrapper> items = new ArrayList<>();
                                for (int i = 0; i < count; i++) {
                                    LocalVideoInfoWrapper item = null;
                                    if (adapter instanceof MediaItemAdapter) {
                                        item = ((MediaItemAdapter) adapter).getItem(selected.get(i));
                                    } else if (adapter instanceof CleanDownLoadActivity.CleanAdapter) {
                                        item = ((CleanDownLoadActivity.CleanAdapter) adapter).getItem(selected.get(i));
                                    }
                                    // Positions that resolve to null, such as a header, the empty
                                    // placeholder or an invalid item, are dropped rather than
                                    // stopping the deletion.
                                    if (item != null) {
                                        items.add(item);
                                    }

                                }

                                // The original selection count is passed on, not items.size().
                                deleteItemsAsync(context, count, items, callback);
                            }
                        })
                .setNegativeButton(R.string.c9,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                .show();

        return true;
    }

    /**
     * Shows a progress dialog, runs the deletion on LogSchedulers.BACKGROUND and delivers the
     * outcome on the main thread.
     */
    private static void deleteItemsAsync(
            final Context context, final int count, final List<LocalVideoInfoWrapper> items, final ResultCallback callback
    ) {
        final Dialog dialog = ViewInflater.showDialog(context, R.layout.ff, null);
        Observable
                .fromCallable(new Callable<Pair2<Boolean, Long>>() {
                    @Override
                    public Pair2<Boolean, Long> call() throws Exception {
                        // success starts true and is ANDed with each file deletion, so one failed
                        // delete marks the whole batch as failed.
                        boolean success = true;
                        long sizeDeleted = 0;
                        final int size = items.size();
                        for (int i = 0; i < size; i++) {
                            LocalVideoInfoWrapper item = items.get(i);
                            if (item == null) {
                                continue;
                            }
                            final MediaInfo mediaInfo = item.getMediaInfo();
                            if (mediaInfo != null) {
                                // The size is added before the delete is attempted, so failed
                                // deletes still count. Example: items of 100 and 200 bytes where
                                // the second delete fails give (false, 300).
                                sizeDeleted += mediaInfo.getSize();
                                success &= MediaManager.deleteFile(mediaInfo.getPath(), false);
                            } else {
                                // Items without MediaInfo are only removed by id; they add no size
                                // and cannot turn success false.
                                MediaManager.removeById(item.getMediaId());
                            }
                        }

                        return new Pair2<>(success, sizeDeleted);
                    }
                })
                .subscribeOn(LogSchedulers.BACKGROUND)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CombineResultSubscriber<Pair2<Boolean, Long>>() {
                    @Override
                    public void onNext(Pair2<Boolean, Long> result) {
                        super.onNext(result);
                        onDeleteFinished(dialog, count, result, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception from the callable arrives here instead of onNext; the null
                        // result makes onDeleteFinished treat it as a failure with 0 bytes.
                        super.onError(e);
                        onDeleteFinished(dialog, count, null, callback);
                    }
                });
    }

    /**
     * Both onNext and onError end here on the main thread, so the progress dialog is dismissed
     * whichever way the work finishes.
     */
    private static void onDeleteFinished(Dialog dialog,
                                         int count,
                                         Pair2<Boolean, Long> result,
                                         ResultCallback callback) {
        if (dialog != null) {
            // Dismissal goes through the Activity resolved from the dialog's context.
            ViewInflater.dismissDialog(SystemUtil.getActivityFromContext(dialog.getContext()), dialog);
        }

        // A null result or null fields count as failure and 0 bytes.
        boolean success = result != null && result.first != null && result.first;
        long deletedSize = result != null && result.second != null ? result.second : 0;
        if (callback != null) {
            // The callback runs even after a failure, with count still the number of selected
            // positions.
            callback.onResult(deletedSize, count);
        }

        if (!success) {
            // The toast uses the application context, not the dialog's.
            final Context context = PhoenixApplication.getAppContext();
            Toast.makeText(context, context.getResources().getQuantityString(
                    R.plurals.y, count), Toast.LENGTH_SHORT
            ).show();
        }


        // Event 1061 is posted after every delete attempt, whether or not it succeeded.
        RxBus.getInstance().send(new RxBus.Event(1061));
    }

    /**
     * For each selected item that has MediaInfo, adds its media id to the FAVORITE_AUDIOS playlist
     * (addToPlaylist). The toast reports the selected count, not the number of items updated.
     */
    private static boolean addToFavorites(final ListView view) {
        // Positions are captured when the dialog opens; items are looked up through the ListView's
        // adapter only after confirmation.
        final List<Integer> selected = view.getMultiSelector().getSelectedPositions();
        final int count = selected.size();
        new EventSimpleMaterialDesignDialog.Builder(view.getContext())
                .setNeedCloseOnStop(Config.shouldClosePopupWhenActivityStop(view.getContext()))
                .setTitle(R.string.av)
                .setMessage(view.getContext().getResources().getQuantityString(
                            R.plurals.a, count, count
                ))
                .setPositiveButton(R.string.e9,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < count; i++) {
                                    LocalVideoInfoWrapper fileInfo = view.getAdapter().getItem(selected.get(i));
                                    if (fileInfo != null && fileInfo.getMediaInfo() != null) {
                                        MediaInfo mediaInfo = fileInfo.getMediaInfo();
                                        MediaManager.addToPlaylist(
                                                mediaInfo.getId(),
                                                DefaultPlaylist.FAVORITE_AUDIOS.getId()
                                        );
                                    }
                                }

                                Resources resource = view.getContext().getResources();
                                ToastUtil.show(
                                        resource.getQuantityString(R.plurals.b, count, count),
                                        Toast.LENGTH_SHORT
                                );
                            }
                        })
                .setNegativeButton(R.string.c9,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                .show();
        return true;
    }

    /**
     * Removes the selected items by media id without deleting files, with no progress dialog and
     * no result toast; the work runs inside the click handler, not on the background scheduler.
     */
    private static boolean removeSelected(final ListView view) {
        final List<Integer> selected = view.getMultiSelector().getSelectedPositions();
        final int count = selected.size();
        new EventSimpleMaterialDesignDialog.Builder(view.getContext())
                .setNeedCloseOnStop(Config.shouldClosePopupWhenActivityStop(view.getContext()))
                .setTitle(R.string.xy)
                .setMessage(view.getContext().getResources().getQuantityString(
                        R.plurals.u, count, count
                ))
                .setPositiveButton(R.string.xr,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < count; i++) {
                                    LocalVideoInfoWrapper fileInfo = view.getAdapter().getItem(selected.get(i));
                                    // Every resolved item is removed by its media id, whether or
                                    // not it has MediaInfo.
                                    if (fileInfo != null) {
                                        MediaManager.removeById(fileInfo.getMediaId());
                                    }
                                }

                            }
                        })
                .setNegativeButton(R.string.c9,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                .show();
        return true;
    }
}
