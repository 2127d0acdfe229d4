/*
 * Hosts one MyThingsFragment in a content container and manages a music playback bar alongside it.
 * The fragment is found by tag and reused after recreation, and new intents are copied and
 * forwarded to it as arguments. Bus events with code 1053, onResume and onStop attach, update and
 * detach the bar, and updateContentPadding gives the content a 56 dp bottom padding while the
 * control bar view is visible and none otherwise.
 */
package com.alvatix.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.views.playback.FrameLayoutWithMusicBar;
import com.alvatix.premium.views.playback.MusicPlaybackControlBarView;
import com.brarofen.base.utils.RxBus;

import app.ads.DisplayUtils;
import app.ads.LayoutUtil;
import app.ads.LogSchedulers;
import app.ads.MyThingsFragment;

import rx.functions.Action1;

public class MyThingsActivity extends BaseDelegateActivity {

    private FrameLayoutWithMusicBar musicBarContainer;
    private MusicPlaybackControlBarView musicControlBar;
    /**
     * Computed once when the class loads, from the application context, so it does not follow
     * later density changes.
     */
    private static final int bottomPaddingPx = DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), 56);
    private MyThingsFragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);

        musicBarContainer = (FrameLayoutWithMusicBar) findViewById(R.id.mf);
        musicControlBar = (MusicPlaybackControlBarView) findViewById(R.id.sw);

        // 加载内容fragment
        if (!(getSupportFragmentManager().findFragmentByTag(MyThingsFragment.class.getSimpleName()) instanceof MyThingsFragment)) {
            MyThingsFragment fragment = new MyThingsFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.eo, fragment, MyThingsFragment.class.getSimpleName());
            fragmentTransaction.commitNow();
            contentFragment = fragment;
        } else {
            contentFragment = (MyThingsFragment) getSupportFragmentManager().findFragmentByTag(MyThingsFragment.class.getSimpleName());
        }

        subscribeBusEvents();
    }

    private void subscribeBusEvents() {
        // Events are delivered on the main thread, so the view work below needs no extra posting.
        addSubscription(RxBus.getInstance().filter(1053)
                .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
                .subscribe(new Action1<RxBus.Event>() {
                    @Override
                    public void call(RxBus.Event event) {
                        if (musicBarContainer != null) {
                            // arg1 of 1 is passed to the container and the padding is recomputed
                            // after 500 ms; 3 or 4 recompute it at once; other values are ignored.
                            if (event.arg1 == 1) {
                                musicBarContainer.handlePlaybackEvent(event.arg1);
                                // 延时修改内容padding
                                LogSchedulers.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateContentPadding();
                                    }
                                }, 500);
                            } else if (event.arg1 == 3 || event.arg1 == 4) {
                                updateContentPadding();
                            }
                        }
                    }
                }));
    }

    /**
     * Only the bottom padding changes; the other three sides keep their current values.
     */
    private void updateContentPadding() {
        View compactContent = findViewById(R.id.eo);
        if (compactContent == null) {
            return;
        }
        compactContent.setPadding(compactContent.getPaddingLeft(), compactContent.getPaddingTop(),
                compactContent.getPaddingRight(), isMusicBarVisible() ? bottomPaddingPx : 0);
        compactContent.requestLayout();
    }

    /**
     * True only when the music bar is supported and the control bar view is VISIBLE; INVISIBLE or
     * GONE both count as hidden.
     */
    private boolean isMusicBarVisible() {
        if (LayoutUtil.isMusicBarSupported()) {
            if (musicControlBar != null && musicControlBar.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and still lets the base class handle the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        forwardIntentToFragment(intent);
    }

    /**
     * 将新的传递给相关fragment
     */
    public void forwardIntentToFragment(Intent intent) {
        if (contentFragment != null) {
            Bundle arguments = new Bundle();
            // A copy of the intent is wrapped under this key so the fragment gets the new intent
            // in its arguments.
            arguments.putParcelable("extra_intent_wrap", new Intent(intent));
            contentFragment.onArgumentsUpdated(arguments);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is attached only when Config allows it, while onStop detaches it without
        // checking.
        if (Config.shouldShowMusicBar(false)) {
            if (musicBarContainer != null) {
                musicBarContainer.attachMusicBar();
                musicBarContainer.updateMusicBar();
                updateContentPadding();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (musicBarContainer != null) {
            musicBarContainer.detachMusicBar();
        }
    }
}
