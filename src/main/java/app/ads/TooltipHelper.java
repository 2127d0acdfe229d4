/*
 * Shows tooltips anchored to views and records in a SharedPreferences file which tooltip ids have
 * been shown. showTooltip asks shouldShowTooltip first, then reserves a slot from the activity's
 * PopCoordinator and hands it back when the tooltip fails, closes or hides. The id also decides
 * placement and repetition: four ids appear above the anchor, one has no arrow, and id 0 can show
 * every time.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.dialog.coordinator.PopCoordinator;
import com.alvatix.premium.utils.tooltip.SnapTooltip;
import com.alvatix.util.ProductionEnv;

import it.sephiroth.android.library.tooltip.Tooltip;

public class TooltipHelper
{
	public static Tooltip.TooltipView showTooltip(
			final Activity activity,
			View anchorView,
			final int tooltipId,
			int anchorOffset,
			String tooltipText,
			int offsetWidth,
			int duration,
			boolean clickOutsideDismiss,
			final Tooltip.Callback listener
	)
	{
		final Tooltip.Gravity gravity = gravityFor(tooltipId);
		// Returns null without touching the coordinator when the tooltip should not show or there
		// is no anchor.
		if (shouldShowTooltip(tooltipId) && anchorView != null)
		{
			final Transition transition = Transition.Defaults.create();
			// The activity is cast to FragmentActivity, so callers must pass one; a refused
			// request returns null and nothing is shown.
			if (!PopCoordinator.get((FragmentActivity) activity).requestShow(transition))
			{
				return null;
			}

			// Three callbacks release the transition taken by requestShow; onTooltipShown only forwards.
			Tooltip.Callback tooltipListener = new Tooltip.Callback()
			{
				@Override
				public void onTooltipFailed(Tooltip.TooltipView tooltip)
				{
					if (null != listener)
					{
						listener.onTooltipFailed(tooltip);
					}

					PopCoordinator.get((FragmentActivity) activity).releaseShow(transition);
				}

				@Override
				public void onTooltipClose(Tooltip.TooltipView tooltip, boolean fromUser, boolean containsTouch)
				{
					if (null != listener)
					{
						listener.onTooltipClose(tooltip, fromUser, containsTouch);
					}

					PopCoordinator.get((FragmentActivity) activity).releaseShow(transition);
				}

				@Override
				public void onTooltipShown(Tooltip.TooltipView tooltip)
				{
					if (null != listener)
					{
						listener.onTooltipShown(tooltip);
					}
				}

				@Override
				public void onTooltipHidden(Tooltip.TooltipView tooltip)
				{
					if (null != listener)
					{
						listener.onTooltipHidden(tooltip);
					}

					PopCoordinator.get((FragmentActivity) activity).releaseShow(transition);
				}

			};

			// offsetWidth is passed as the maximum width and duration as the show time, while the
			// arrow and gravity come from the id.
			Tooltip.TooltipView tooltip = Tooltip.make(
					activity, new Tooltip.Builder(tooltipId)
							.anchor(anchorView, gravity)
							.offset(anchorOffset, false)
							.closePolicy(new Tooltip.ClosePolicy().insidePolicy(false, true).outsidePolicy(true, false), 0L)
							.text(tooltipText)
							.maxWidth(offsetWidth)
							.dismissOnClickOutside(clickOutsideDismiss)
							.fitToScreen(false)
							.withCallback(tooltipListener)
							.showDuration(duration)
							.withArrow(hasArrow(tooltipId))
							.build()
			);
			try
			{
				// The id is recorded only when show() returns true; anything thrown goes to
				// throwExceptForDebugging, and the tooltip is still returned if that call returns.
				if (tooltip.show())
				{
					markTooltipShown(tooltipId);
				}
			}
			catch (Throwable throwable)
			{
				ProductionEnv.throwExceptForDebugging(throwable);
			}
			return tooltip;
		}
		else
		{
			return null;
		}
	}


	public static boolean isTooltipFeatureEnabled()
	{
		return PhoenixApplication.getInstance().isTooltipEnabled();
	}

	public static boolean shouldShowTooltip(int tooltipId)
	{
		if (!isTooltipFeatureEnabled())
		{
			return false;
		}
		// SETTING_MOVE waits for the SEARCH tooltip to have been shown in an earlier launch: it is
		// blocked while SEARCH was never recorded or was shown during this launch.
		if (SnapTooltip.SETTING_MOVE.id == tooltipId && (SnapTooltip.SEARCH.showedThisLaunch || !hasShownTooltip(SnapTooltip.SEARCH.id)))
		{
			return false;
		}
		// Id 0 bypasses the shown record, so it can appear on every call.
		return isDefaultId(tooltipId)
				|| !hasShownTooltip(tooltipId);
	}

	public static void hideAllTooltips()
	{
		for (SnapTooltip tooltip : SnapTooltip.values())
		{
			tooltip.hide();
		}
	}

	public static boolean hasShownTooltip(int tooltipId)
	{
		// Ids with no record read as not shown; the key is "tooltip_" plus the id, so id 5 uses
		// tooltip_5.
		return prefs().getBoolean(tooltipKey(tooltipId), false);
	}

	public static void markTooltipShown(int tooltipId)
	{
		// apply makes the value visible to hasShownTooltip at once and writes to disk
		// asynchronously.
		prefs().edit().putBoolean(tooltipKey(tooltipId), true).apply();
	}

	private static String tooltipKey(int tooltipId)
	{
		return "tooltip_" + tooltipId;
	}

	private static Tooltip.Gravity gravityFor(int tooltipId)
	{
		// Four ids place the tooltip above the anchor; every other id places it below.
		if (tooltipId == SnapTooltip.SETTING_MOVE.id
				|| tooltipId == SnapTooltip.VIDEO_4K.id
				|| tooltipId == SnapTooltip.COMMENT.id
				|| tooltipId == SnapTooltip.BROWSER_TAB.id)
		{
			return Tooltip.Gravity.TOP;
		}
		else
		{
			return Tooltip.Gravity.BOTTOM;
		}
	}

	private static boolean hasArrow(int tooltipId)
	{
		return tooltipId != SnapTooltip.COMMENT.id;
	}

	private static boolean isDefaultId(int tooltipId)
	{
		return tooltipId == 0;
	}

	private static SharedPreferences prefs()
	{
		return PhoenixApplication.getInstance().getSharedPreferences("tooltip", Context.MODE_PRIVATE);
	}
}
