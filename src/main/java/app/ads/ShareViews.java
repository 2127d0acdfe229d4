/*
 * Static helpers that fill the share popup's views. bindItemWithTabs binds one ShareItem's icon,
 * title and subtitle, then shows either its description or a row of ShareTarget tabs.
 * setupShareView adjusts the popup header for the share type and makes its close button reopen a
 * download-and-share popup. Thumbnail sizes are computed once from the screen width, and
 * applyIconSize reads them for each item.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.R;

import com.google.android.material.tabs.TabLayout;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.dialog.DownloadAndSharePopupFragment;
import com.alvatix.premium.share.SharePopupFragment;
import com.brarofen.base.utils.SystemUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShareViews {

    /**
     * Half the screen width, with a 16:9 height derived from it; both stay 0 if the window service
     * is unavailable.
     */
    private static int thumbWidth;
    private static int thumbHeight;

    static {
        WindowManager windowManager = (WindowManager) PhoenixApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            thumbWidth = windowManager.getDefaultDisplay().getWidth() / 2;
            // Integer division runs before multiplying. A 1080-pixel screen gives thumbWidth 540
            // and thumbHeight 540 / 16 * 9 = 33 * 9 = 297, rather than 303.
            thumbHeight = thumbWidth / 16 * 9;
        }
    }

    public static void bindItem(View view, ShareItem shareItem) {
        bindItemWithTabs(view, shareItem, null, null);
    }

    public static void bindItemWithTabs(View view, ShareItem shareItem, List<ShareTarget> targets, TabLayout.OnTabSelectedListener listener) {
        // A null or empty target list means a plain item, which shows its description instead of
        // tabs.
        boolean tabBased = targets != null && targets.size() > 0;
        ImageView icon = view.findViewById(R.id.icon);
        applyIconSize(shareItem, icon);
        TextView title = view.findViewById(R.id.title);
        TextView subTitle = view.findViewById(com.mobiu.browser.R.id.pk);
        // Icon sources are tried in order: a remote URL, then a resource id other than -1, then a
        // local path; if none is set, the icon is left untouched. Type 4 URLs load as circles,
        // type 2 paths load fit-center, and other paths load center-crop.
        if (!TextUtils.isEmpty(shareItem.iconUrl)) {
            if (shareItem.type == 4) {
                ImageLoader2.loadCircleImage(icon, shareItem.iconUrl, com.mobiu.browser.R.color.ar, true);
            } else {
                ImageLoader2.loadImage(icon, shareItem.iconUrl, com.mobiu.browser.R.color.ar);
            }
        } else if (shareItem.iconRes != -1) {
            ImageLoader2.loadResourceImage(icon, shareItem.iconRes);
        } else if (!TextUtils.isEmpty(shareItem.iconPath)) {
            if (shareItem.type == 2) {
                ImageLoader2.loadImageFitCenter(icon, shareItem.iconPath, com.mobiu.browser.R.drawable.w_);
            } else {
                ImageLoader2.loadImageCenterCrop(icon, shareItem.iconPath, com.mobiu.browser.R.drawable.w_);
            }
        }
        title.setText(shareItem.title);
        if (TextUtils.isEmpty(shareItem.subtitle)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(shareItem.subtitle);
        }
        if (!tabBased) {
            bindDescription(view, shareItem);
        } else {
            bindTabs(view, targets, listener);
        }
    }

    public static void setupShareView(CommonPopupFragment popupFragment, View customView, SharePopupFragment.ShareType shareType, Bundle shareArgs) {
        Activity activity = popupFragment.getActivity();
        // Returns before touching any views when the fragment is detached or its activity is
        // finishing or otherwise invalid.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!SystemUtil.isActivityValid(activity)) {
            return;
        }
        View topLayout = customView.findViewById(com.mobiu.browser.R.id.wu);
        View bottomInfo = customView.findViewById(com.mobiu.browser.R.id.wk);
        View closeButton = customView.findViewById(com.mobiu.browser.R.id.ww);
        topLayout.setVisibility(View.VISIBLE);
        if (shareType == SharePopupFragment.ShareType.TYPE_VIDEO) {
            bottomInfo.setVisibility(View.GONE);
        } else {
            bottomInfo.setVisibility(View.VISIBLE);
        }
        // The click listener holds the popup through a weak reference, so a pending listener does
        // not keep a dismissed fragment reachable.
        final WeakReference<CommonPopupFragment> popupRef = new WeakReference<>(popupFragment);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                CommonPopupFragment curFragment = popupRef.get();
                if (curFragment == null) {
                    return;
                }
                // Dismisses first, then opens DownloadAndSharePopupFragment with the same
                // arguments. The show is skipped if the activity is gone or its state is already
                // saved, because committing a transaction after that would throw.
                curFragment.dismiss();
                AppCompatActivity activity = SystemUtil.getCompatActivityFromContext(view.getContext());
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager.isStateSaved()) {
                    return;
                }
                DownloadAndSharePopupFragment downloadAndShareFragment = new DownloadAndSharePopupFragment();
                downloadAndShareFragment.setArguments(shareArgs);
                downloadAndShareFragment.show(fragmentManager.beginTransaction(), "download_and_share");
            }
        });
    }

    private static void applyIconSize(ShareItem shareItem, ImageView icon) {
        if (thumbHeight == 0) {
            return; // no screen info
        }
        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        // Type 1 gets a square of half the thumbnail height, types 3 and 4 get a square of full
        // height, and all others get the full 16:9 thumbnail. With the 297-pixel example that is
        // 148, 297, or 540 by 297.
        switch (shareItem.type) {
            case 1:
                lp.width = lp.height = thumbHeight / 2;
                break;
            case 3:
            case 4:
                lp.width = lp.height = thumbHeight;
                break;
            default:
                lp.width = thumbWidth;
                lp.height = thumbHeight;
                break;
        }
        icon.setLayoutParams(lp);
    }

    private static void bindDescription(View view, ShareItem shareItem) {
        TextView bottomInfo = view.findViewById(com.mobiu.browser.R.id.wk);
        bottomInfo.setText(shareItem.description);
    }

    private static void bindTabs(View view, List<ShareTarget> targets, TabLayout.OnTabSelectedListener listener) {
        TabLayout tab = view.findViewById(com.mobiu.browser.R.id.z0);
        // Each tab's tag holds its ShareTarget, which a selection listener can read back with
        // getTag. Tabs are appended to any already present, so binding the same view twice repeats
        // them.
        for (ShareTarget targetItem : targets) {

            tab.addTab(tab.newTab().setText(targetItem.title).setTag(targetItem));

        }
        if (listener != null) {
            tab.addOnTabSelectedListener(listener);
        }
    }
}
