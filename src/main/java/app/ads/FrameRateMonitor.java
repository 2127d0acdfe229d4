/*
 * Counts dropped frames on a display of about 60 Hz by chaining Choreographer frame callbacks and
 * comparing each frame time with the previous one. start sets the frame interval, creates the
 * FrameStats and posts the first callback. onFrame then records each gap and reposts itself as
 * long as stats is non-null. getInstance hands out one shared instance, and start does nothing
 * once started or when Config disables monitoring.
 */
package app.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Choreographer;
import android.view.Display;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.util.ProductionEnv;

public class FrameRateMonitor
{
	private static volatile FrameRateMonitor instance;

	protected boolean started;

	protected long frameIntervalNanos;
	protected long lastFrameTime;
	protected FrameStats stats;
	protected Choreographer choreographer;
	protected Choreographer.FrameCallback frameCallback;

	protected boolean enabled;

	private boolean initialized = false;

	public static FrameRateMonitor getInstance()
	{
		// Double-checked locking; the volatile field makes other threads see the instance only
		// once it is fully built.
		if (instance == null)
		{
			synchronized (FrameRateMonitor.class)
			{
				if (instance == null)
				{
					instance = new FrameRateMonitor();
				}
			}
		}
		return instance;
	}

	public FrameRateMonitor()
	{
		started = false;
		lastFrameTime = 0L;
		stats = null;
		enabled = Config.isFluencyMonitorEnabled();
	}

	public void start()
	{
		if(started || !enabled)
		{
			return;
		}

		// Choreographer exists from API 16, so older devices are not monitored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			return;
		}

		float refreshRate = getRefreshRate();
		// Only monitor displays running at about 60 Hz.
		if (refreshRate < 58 || refreshRate > 62)
		{
			return;
		}

		try
		{
			choreographer = Choreographer.getInstance();
		}
		catch (Exception e)
		{
			return;
		}
		// Posted at the end of start(); onFrame reposts it only while stats is set.
		frameCallback = new Choreographer.FrameCallback()
		{
			@Override
			public void doFrame(long frameTimeNanos)
			{
				onFrame(frameTimeNanos);
			}
		};

		// About 16.7 million nanoseconds at 60 Hz.
		frameIntervalNanos = (long) (1E9f / refreshRate);

		started = true;
		stats = new FrameStats();
		choreographer.postFrameCallback(frameCallback);
	}

	private void onFrame(long frameTimeNanos)
	{
		// lastFrameTime is 0 before the first frame, so that frame's delta is unused and it only
		// sets firstFrameTime.
		long delta = frameTimeNanos - lastFrameTime;

		FrameStats frameStats = stats;
		if (null != frameStats)
		{
			if(frameStats.firstFrameTime == 0)
			{
				frameStats.firstFrameTime = frameTimeNanos;
			}
			else
			{
				// Whole frames missed beyond one interval: with a 16.7 ms interval, a 51 ms gap
				// gives (51 - 16.7) / 16.7 = 2.06, truncated to 2; a gap shorter than one interval
				// gives 0 or a negative value.
				int framesCountDelta = (int) (((delta - frameIntervalNanos)) / frameIntervalNanos);
				int framesCountDeltaSanitized = clampBucket(framesCountDelta);

				// skippedFrames adds the raw value, while the histogram uses the clamped bucket.
				frameStats.skippedFrames += framesCountDelta;
				frameStats.frameCount += 1;
				frameStats.frameHistogram[framesCountDeltaSanitized] += 1;
				frameStats.lastFrameTime = frameTimeNanos;
			}
			lastFrameTime = frameTimeNanos;
			// Reposting only while stats is set means that setting stats to null stops the chain.
			choreographer.postFrameCallback(frameCallback);
		}


	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected float getRefreshRate()
	{
		// Falls back to 60 Hz below API 17 or when display 0 cannot be read, which passes the 58
		// to 62 Hz check in start.
		float refreshRate = 60.0f;

		Context ctx = PhoenixApplication.getAppContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			try
			{
				DisplayManager dpm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
				Display disp = dpm.getDisplay(0);
				if (disp != null)
				{
					refreshRate = disp.getRefreshRate();
				}
			}
			catch (Exception e)
			{
				ProductionEnv.throwExceptForDebugging(e);
			}
		}

		return refreshRate;
	}

	protected final int clampBucket(int sampleBucket)
	{
		// Maps a missed-frame count to one of ten histogram slots: 0 or less goes to 0, and 1 to 7
		// keep their own slot.
		if (sampleBucket <= 0)
		{
			sampleBucket = 0;
		}
		else
		{
			// Lags of 8 to 14 frames share bucket 8, longer ones go to bucket 9.
			if(sampleBucket >= 15)
			{
				sampleBucket = 9;
			}
			else if (sampleBucket >= 8)
			{
				sampleBucket = 8;
			}
		}
		return sampleBucket;
	}

	/**
	 * Counters for one monitoring run; frameHistogram has ten slots indexed by clampBucket.
	 */
	public static final class FrameStats
	{
		public long frameCount;
		public long firstFrameTime;
		public long lastFrameTime;
		public long skippedFrames;
		public long[] frameHistogram;

		{
			frameCount = 0L;
			firstFrameTime = 0L;
			lastFrameTime = 0L;
			skippedFrames = 0L;
			frameHistogram = new long[10];
		}
	}
}
