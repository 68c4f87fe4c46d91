package com.jaltavo.midsoftshowcase.PullToRefresh;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Indicator that PullRefreshLayout draws above its child: it is told how far the pull has gone
 * (1 = the refresh threshold) and the colours to use, and runs (start/stop) while refreshing.
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

	private PullRefreshLayout mRefreshLayout;

	public RefreshDrawable(PullRefreshLayout layout) {
		mRefreshLayout = layout;
	}

	public PullRefreshLayout getRefreshLayout() {
		return mRefreshLayout;
	}

	/**
	 * 0 at rest, 1 at the refresh threshold; a longer pull can pass values up to 2.
	 */
	public abstract void setPercent(float percent);

	/**
	 * The array may be empty.
	 */
	public abstract void setColorSchemeColors(int[] colors);
}
