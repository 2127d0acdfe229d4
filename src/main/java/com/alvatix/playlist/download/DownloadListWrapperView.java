/*
 * Adds storage status handling to the download list view. Once inflated, it sets up an
 * external-storage hint and a StorageStatus bound to this view. While attached, it listens on the
 * app-wide RxBus for four event codes. Those events, handled on the main thread, re-run the hint
 * update, ask the existing StorageStatus to update, or refresh it. Selection changes from the list
 * are forwarded to StorageStatus whenever it exists.
 */
package com.alvatix.playlist.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.ChooseDownloadPathActivity;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.download.StorageStatus;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.storage.StorageManager;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

import rx.Subscription;
import rx.functions.Action1;

public class DownloadListWrapperView extends DownloadListView {

  /**
   * Kept so the bus subscription can be dropped on detach and before each re-subscribe; it is null
   * until the first attach.
   */
  private Subscription busSubscription;
  /**
   * Created lazily by refreshStorageStatus and reused afterwards; null until onFinishInflate runs.
   */
  private StorageStatus storageStatus;

  public DownloadListWrapperView(Context context) {
    super(context);
  }

  public DownloadListWrapperView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DownloadListWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    updateExternalStorageHint();
    // This creates storageStatus, so it must run before the bus subscription in onAttachedToWindow.
    // Event 1060 calls storageStatus.updateStatus() without a null check.
    refreshStorageStatus();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    subscribeBusEvents();
  }

  @Override
  protected void onSelectionChanged(boolean isEditing, boolean hasChecked) {
    // The null check drops selection callbacks that arrive before refreshStorageStatus has created
    // the status object, instead of failing on them.
    if (storageStatus != null) {
      storageStatus.updateSelection(isEditing, hasChecked);
    }
  }

  /**
   * Keeps one StorageStatus per view: the first call creates it, and each later call (from
   * inflation or events 1061 and 1065) only refreshes the same instance.
   */
  private void refreshStorageStatus() {
    if (storageStatus == null) {
      storageStatus = new StorageStatus(this);
    }
    storageStatus.refresh();
  }

  /**
   * Shows the hint only on API levels 19 to 21 inclusive, and only when the configured download
   * root is not on primary external storage; every other case hides it. For example, on API 21
   * with the root on a secondary volume, the hint shows the root path and its icon opens the
   * choose-path dialog; on API 23 it is hidden whatever the root is.
   */
  private void updateExternalStorageHint() {
    final View externalStorageHint = findViewById(R.id.v6);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      externalStorageHint.setVisibility(View.GONE);
    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      externalStorageHint.setVisibility(View.GONE);
    } else {
      final String rootDir = Config.getDownloadRootDir();
      if (!StorageManager.isFromPrimaryExternalStorage(rootDir)) {
        final TextView hintText = (TextView) externalStorageHint.findViewById(butterknife.R.id.text);
        // The click listener is set again on every run of this branch, replacing the previous one,
        // so repeated updates from event 1010 do not stack listeners.
        externalStorageHint.findViewById(butterknife.R.id.icon).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showChooseDownloadPathDialog();
          }
        });
        hintText.setText(rootDir);
        externalStorageHint.setVisibility(View.VISIBLE);
      } else {
        externalStorageHint.setVisibility(View.GONE);
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Registration happens in onAttachedToWindow, so a view attached again gets bus events again.
    unsubscribeBusEvents();
  }

  /**
   * Skips the call when there is no subscription yet or it has already ended, so it can run on
   * every detach and before every subscribe.
   */
  private void unsubscribeBusEvents() {
    // unregister
    if (busSubscription != null && !busSubscription.isUnsubscribed()) {
      busSubscription.unsubscribe();
    }
  }

  private void showChooseDownloadPathDialog() {
    // The positive button starts ChooseDownloadPathActivity through NavigationManager; the
    // negative button has a null listener, so it only closes the dialog.
    new SimpleMaterialDesignDialog.Builder(getContext())
        .setTitle(getContext().getString(R.string.a_l).toUpperCase())
        .setMessage(R.string.a8i)
        .setCancelable(true)
        .setPositiveButton(
            getContext().getString(R.string.a8h).toUpperCase(),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                NavigationManager.safeStartActivity(getContext(),
                    new Intent(getContext(), ChooseDownloadPathActivity.class));
              }
            })
        .setNegativeButton(R.string.q2, null)
        .show();
  }

  private void subscribeBusEvents() {
    // unregister
    unsubscribeBusEvents();

    // register
    busSubscription = RxBus.getInstance().filter(1010, 1060, 1061, 1065)
        .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            switch (event.what) {
              case 1010:
                updateExternalStorageHint();
                break;
              case 1060:
                storageStatus.updateStatus();
                break;
              case 1061:
              case 1065:
                refreshStorageStatus();
                break;
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // After onError the subscription is finished, so no further bus events reach this view
            // until the next attach subscribes again.
            ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
          }
        });
  }

}
