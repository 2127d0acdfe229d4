/*
 * Shows a simulated loading bar that advances in random steps every 100 ms on the main looper
 * while the view is attached. It never reports success: when it runs out of ticks or its progress
 * reaches 100, it switches to a failure message with a retry button. The tick chain is started in
 * onAttachedToWindow and stopped by showFailure or on detach, and the animating flag keeps more
 * than one chain from being posted.
 */
package com.alvatix.premium.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobiu.browser.R;

import java.util.Random;

public class LoadingTorrentView extends LinearLayout {
    /**
     * True only while a tick is queued. It stops onAttachedToWindow from posting a second chain.
     */
    private boolean animating;
    @BindView(R.id.ta)
    ProgressBar progressBar;
    /**
     * The number of early ticks during which progress eases toward stallPoint instead of toward
     * 100.
     */
    private int rampTicks = 100;
    private Random random = new Random();
    @BindView(R.id.uh)
    TextView retryTv;
    /**
     * Random target in the range 60 to 79, set in initView, that the first rampTicks ticks aim at.
     */
    private int stallPoint;
    @BindView(R.id.nc)
    TextView titleTv;
    private int tickCount = 0;
    // Advances the simulated progress by a random step; during the first rampTicks ticks it eases toward stallPoint
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before the early returns, so a run that stops here lets a later
            // attach start a new chain.
            LoadingTorrentView.this.animating = false;
            // When the bar or the view is gone, the chain ends without being reposted.
            if (LoadingTorrentView.this.progressBar.getVisibility() != View.GONE && LoadingTorrentView.this.getVisibility() != View.GONE) {
                if (((float) (LoadingTorrentView.this.maxTicks - LoadingTorrentView.this.tickCount)) <= 0.0f) {
                    LoadingTorrentView.this.showFailure();
                    return;
                }
                float remaining = 100.0f - LoadingTorrentView.this.progress;
                float ticksLeft = (float) (LoadingTorrentView.this.maxTicks - LoadingTorrentView.this.tickCount);
                // Example for the first tick with stallPoint 70: remaining is 70, ticksLeft is 100
                // and rate is 0.7. Once the ramp is over, the step size is based on (100 −
                // progress) / (600 − tickCount) instead.
                if (LoadingTorrentView.this.progress < ((float) LoadingTorrentView.this.stallPoint) && LoadingTorrentView.this.tickCount < LoadingTorrentView.this.rampTicks) {
                    remaining = ((float) LoadingTorrentView.this.stallPoint) - LoadingTorrentView.this.progress;
                    ticksLeft = (float) (LoadingTorrentView.this.rampTicks - LoadingTorrentView.this.tickCount);
                }
                float rate = remaining / ticksLeft;
                // The step is a random whole number of hundredths below (int)(rate × 150). For
                // rate 0.7 the bound is 105, so the step falls between 0 and 1.04, averaging about
                // 0.75 × rate.
                float step = ((float) LoadingTorrentView.this.random.nextInt((int) (rate * 100.0f * 1.5f))) / 100.0f;
                LoadingTorrentView loadingTorrentView = LoadingTorrentView.this;
                loadingTorrentView.progress = loadingTorrentView.progress + step;
                // Reaching 100 is treated the same as timing out.
                if (LoadingTorrentView.this.progress >= 100.0f) {
                    LoadingTorrentView.this.showFailure();
                    return;
                }
                LoadingTorrentView.this.progressBar.setProgress((int) LoadingTorrentView.this.progress);
                LoadingTorrentView.this.tickCount++;
                if (LoadingTorrentView.this.tickCount < LoadingTorrentView.this.maxTicks) {
                    LoadingTorrentView.this.animating = true;
                    // At 100 ms per tick, maxTicks of 600 gives about 60 seconds before failure.
                    LoadingTorrentView.this.handler.postDelayed(this, 100L);
                    return;
                }
                LoadingTorrentView.this.showFailure();
            }
        }
    };
    private int maxTicks = 600;
    private float progress = 0.0f;
    private Handler handler = new Handler(Looper.getMainLooper());

    public LoadingTorrentView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingTorrentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public LoadingTorrentView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(1);
        inflate(context, R.layout.i7, this);
        ButterKnife.bind(this);
        this.progressBar.setMax(100);
        this.tickCount = 0;
        this.progress = 0.0f;
        this.maxTicks = 600;
        this.rampTicks = 100;
        this.progressBar.setProgress((int) this.progress);
        // nextInt(20) gives 0 to 19, so stallPoint falls between 60 and 79.
        this.stallPoint = this.random.nextInt(20) + 60;
    }

    /**
     * Progress resets to 0 but tickCount does not.
     */
    public void showFailure() {
        // The bar is swapped for the title and the retry text, and the view itself is made
        // visible.
        this.retryTv.setVisibility(View.VISIBLE);
        this.titleTv.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.titleTv.setText(R.string.a9m);
        setVisibility(View.VISIBLE);
        this.progress = 0.0f;
        this.progressBar.setProgress((int) this.progress);
        stopTicker();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the bar was hidden by showFailure, the posted tick returns at once without
        // rescheduling.
        if (!this.animating) {
            this.animating = true;
            this.handler.post(this.tickRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are dropped, but progress and tickCount are kept, so attaching again
        // resumes from where it stopped.
        stopTicker();
    }

    private void stopTicker() {
        this.animating = false;
        this.handler.removeCallbacks(this.tickRunnable);
    }

    public void setOnClickRetryListener(View.OnClickListener onClickRetryListener) {
        this.retryTv.setOnClickListener(onClickRetryListener);
    }
}
