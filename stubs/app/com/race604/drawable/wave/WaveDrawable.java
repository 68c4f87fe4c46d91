// Stand-in for com.race604.drawable.wave.WaveDrawable (the "WaveDrawable" library), which no
// registry serves. Written from the app's call sites only (the splash screen's logo).
package com.race604.drawable.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.DrawableRes;

/**
 * Draws a drawable greyed and faded, then in colour up to the level (0..10000 = empty..full)
 * under a sine-wave edge. When indeterminate the wave moves by the wave speed (pixels) each frame.
 * Amplitude and length are in pixels.
 */
public class WaveDrawable extends Drawable {

	private static final long FRAME_DELAY = 16;

	private final Drawable mDrawable;
	private final ColorFilter mGreyFilter;
	private final Path mWave = new Path();
	private ColorFilter mColorFilter;
	private int mAlpha = 255;
	private int mWaveAmplitude = 20;
	private int mWaveLength = 200;
	private int mWaveSpeed = 4;
	private float mPhase;
	private boolean mIndeterminate;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			mPhase = (mPhase + mWaveSpeed) % mWaveLength;
			invalidateSelf();
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	};

	public WaveDrawable(Context context, @DrawableRes int resId) {
		mDrawable = context.getDrawable(resId).mutate();
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		mGreyFilter = new ColorMatrixColorFilter(grey);
	}

	public void setIndeterminate(boolean indeterminate) {
		mIndeterminate = indeterminate;
		animate();
	}

	public void setWaveAmplitude(int amplitude) {
		mWaveAmplitude = amplitude;
		invalidateSelf();
	}

	public void setWaveLength(int length) {
		mWaveLength = length;
		invalidateSelf();
	}

	public void setWaveSpeed(int speed) {
		mWaveSpeed = speed;
	}

	private void animate() {
		unscheduleSelf(mFrame);
		if (mIndeterminate && isVisible()) {
			scheduleSelf(mFrame, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		animate();
		return changed;
	}

	@Override
	protected boolean onLevelChange(int level) {
		invalidateSelf();
		return true;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		mDrawable.setBounds(bounds);
	}

	@Override
	public int getIntrinsicWidth() {
		return mDrawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mDrawable.getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		mDrawable.setColorFilter(mGreyFilter);
		mDrawable.setAlpha(mAlpha / 3);
		mDrawable.draw(canvas);

		float surface = bounds.bottom - bounds.height() * getLevel() / 10000f;
		mWave.rewind();
		mWave.moveTo(bounds.left, bounds.bottom);
		for (int x = bounds.left; x <= bounds.right; x += 4) {
			mWave.lineTo(x, surface + mWaveAmplitude
					* (float) Math.sin(2 * Math.PI * (x - bounds.left + mPhase) / mWaveLength));
		}
		mWave.lineTo(bounds.right, bounds.bottom);
		mWave.close();

		canvas.save();
		canvas.clipPath(mWave);
		mDrawable.setColorFilter(mColorFilter);
		mDrawable.setAlpha(mAlpha);
		mDrawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mColorFilter = colorFilter;
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
