/*
 * Toolbar entry for My Things whose face shows one of three views by badge state and whose tap
 * picks a My Things page. BadgeManager counts feed computeBadgeState, and applyBadgeState then
 * shows the cover image, a status icon or a count text. The result is kept in a static field
 * shared by every instance, so a newly inflated entry first shows the last state. Badge changes
 * arrive through BadgeListener while attached, and addMenuItem builds such an entry as an
 * always-shown action view of a menu.
 */
package com.miterix.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.BadgeManager;
import app.ads.ViewInflater;
import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.mything.MyThingItem;

public class MyThingsMenuView extends FrameLayout {

    private ImageView coverImage;
    private ImageView statusIcon;
    private TextView badgeText;
    private BadgeManager.Listener badgeListener;
    /**
     * Shared by all instances and written by each refreshBadge; it starts at 0, the cover-image
     * state, before any refresh.
     */
    private static int lastBadgeState;
    /**
     * Page opened when no download needs attention; it is changed only through
     * setTargetMythingItem.
     */
    private MyThingItem targetItem = MyThingItem.DOWNLOAD;

    public MyThingsMenuView(Context context) {
        super(context);
    }

    public MyThingsMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyThingsMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static MyThingsMenuView inflate(ViewGroup viewGroup) {
        return (MyThingsMenuView) ViewInflater.inflate(viewGroup, R.layout.g);
    }

    /**
     * Inflates against a new LinearLayout made here; isPlaying picks the same drawable for the q2
     * image and the menu item icon, hb when true and ha when false.
     */
    public static void addMenuItem(Context context, Menu menu, boolean isPlaying) {
        MyThingsMenuView actionView = MyThingsMenuView.inflate(new LinearLayout(context));
        MenuItem menuItem = menu.add(0, R.id.oy, 0, R.string.sr);
        ImageView my = (ImageView) actionView.findViewById(R.id.q2);
        if (isPlaying) {
            my.setImageResource(R.drawable.hb);
            menuItem.setIcon(R.drawable.hb);
        } else {
            my.setImageResource(R.drawable.ha);
            menuItem.setIcon(R.drawable.ha);
        }
        menuItem.setActionView(actionView);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverImage = (ImageView) findViewById(R.id.q2);
        statusIcon = (ImageView) findViewById(R.id.y9);
        badgeText = (TextView) findViewById(R.id.pi);
        badgeListener = new BadgeListener();
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors or pending updates, and failing that active downloads, send the tap to
                // DOWNLOAD whatever targetItem holds; targetItem is used only when all three
                // counts are zero.
                if (BadgeManager.getInstance().getErrorCount() > 0 ||
                        BadgeManager.getInstance().getUpdateCount() > 0) {
                    NavigationManager.navigateToMyThing(getContext(), MyThingItem.DOWNLOAD);
                } else if (BadgeManager.getInstance().getDownloadingCount() > 0) {
                    NavigationManager.navigateToMyThing(getContext(), MyThingItem.DOWNLOAD);
                } else {
                    NavigationManager.navigateToMyThing(getContext(), targetItem);
                }
            }
        });
        // Shows the cached state at once, then refreshBadge replaces it with a fresh one and
        // stores that back.
        applyBadgeState(lastBadgeState);
        refreshBadge();
    }

    /**
     * The entry listens only while attached: one detached from the toolbar, as when the menu is
     * built again, stops; one attached again listens and shows the current state. Attaching
     * follows onFinishInflate, so the views onChanged refreshes are bound.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BadgeManager.getInstance().addListener(badgeListener);
        refreshBadge();
    }

    @Override
    protected void onDetachedFromWindow() {
        BadgeManager.getInstance().removeListener(badgeListener);
        super.onDetachedFromWindow();
    }

    public void setTargetMythingItem(MyThingItem item) {
        this.targetItem = item;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Blocks outside listeners so the badge-based routing set in onFinishInflate cannot be
        // replaced; callers change the page with setTargetMythingItem instead.
        throw new UnsupportedOperationException("Do you want to call the setTargetMythingItem method?");
    }

    private void refreshBadge() {
        int state = computeBadgeState();
        applyBadgeState(state);
        lastBadgeState = state;
    }

    // -2: errors, -1: updates, otherwise the unread count capped at 99
    private int computeBadgeState() {
        if (BadgeManager.getInstance().getErrorCount() > 0) {
            return -2;
        } else if (BadgeManager.getInstance().getUpdateCount() > 0) {
            return -1;
        } else {
            int unreadCount = BadgeManager.getInstance().getUnreadCount();
            if (unreadCount == 0) {
                return 0;
            } else {
                return Math.min(unreadCount, 99);
            }
        }
    }

    /**
     * Each case sets all three visibilities, so any earlier state is fully overwritten; any value
     * other than -2, -1 or 0 is shown as text.
     */
    private void applyBadgeState(int badgeState) {
        switch (badgeState) {
            case -2:
                coverImage.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                badgeText.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.h9);
                break;
            case -1:
                coverImage.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                badgeText.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.h8);
                break;
            case 0:
                coverImage.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                badgeText.setVisibility(View.GONE);
                break;
            default:
                coverImage.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(String.valueOf(badgeState));
                break;
        }
    }

    /**
     * Changes only the cover drawable, ha when opened and qg otherwise; it is seen only while the
     * badge state is 0, since the other states hide coverImage.
     */
    public void setCoverOpen(boolean opened) {
        int coverRes;
        if (opened) {
            coverRes = R.drawable.ha;
        } else {
            coverRes = R.drawable.qg;
        }
        coverImage.setImageResource(coverRes);
    }

    class BadgeListener implements BadgeManager.Listener {

        private BadgeListener() {
        }

        @Override
        public void onChanged() {
            refreshBadge();
        }
    }
}
