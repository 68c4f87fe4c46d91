/*
 * PullRefreshLayout calls setPercent during a drag and start/stop around a refresh, then draw
 * combines mPercent, mRotation and the bounds the layout gives it, which are the gap above its
 * child. While idle the sweep follows the pull. Once started, the spin animator turns the canvas
 * and the sweep stays fixed.
 */
package com.jaltavo.midsoftshowcase.PullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

/**
 * Refresh indicator: an arc in the first scheme colour that closes into a ring as the pull
 * reaches the threshold, and spins as a three-quarter ring while refreshing.
 */
public class SmartisanDrawable extends RefreshDrawable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArc = new RectF();
	private final ValueAnimator mSpin;
	private float mPercent;
	private float mRotation;

	public SmartisanDrawable(Context context, PullRefreshLayout layout) {
		super(layout);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		mPaint.setColor(Color.GRAY);
		// One full turn every 800 ms, repeated until stop cancels it; the linear interpolator
		// keeps the speed even across the wrap from 360 back to 0.
		mSpin = ValueAnimator.ofFloat(0f, 360f);
		mSpin.setDuration(800);
		mSpin.setRepeatCount(ValueAnimator.INFINITE);
		mSpin.setInterpolator(new LinearInterpolator());
		mSpin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRotation = (Float) animation.getAnimatedValue();
				invalidateSelf();
			}
		});
	}

	@Override
	public void setPercent(float percent) {
		mPercent = percent;
		invalidateSelf();
	}

	@Override
	public void setColorSchemeColors(int[] colors) {
		if (colors.length > 0) {
			mPaint.setColor(colors[0]);
			invalidateSelf();
		}
	}

	@Override
	public void start() {
		mSpin.start();
	}

	@Override
	public void stop() {
		mSpin.cancel();
		// Resetting the angle makes the next pull start its arc at the top again, not where the
		// spin stopped.
		mRotation = 0;
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return mSpin.isStarted();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The ring keeps its size (a quarter of the threshold height) once there is room for it.
		float radius = Math.min(getRefreshLayout().getFinalOffset() / 4f,
				bounds.height() / 2f - mPaint.getStrokeWidth());
		// A gap of twice the stroke width or less leaves no room for a ring, so nothing is drawn.
		if (radius <= 0) {
			return;
		}
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		mArc.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// At half the threshold (percent 0.5) the arc sweeps 170 degrees from twelve o'clock; at
		// or past the threshold it sweeps 340, which leaves a small gap.
		float sweep = isRunning() ? 270f : 340f * Math.min(mPercent, 1f);
		canvas.save();
		canvas.rotate(mRotation, cx, cy);
		canvas.drawArc(mArc, -90f, sweep, false, mPaint);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
