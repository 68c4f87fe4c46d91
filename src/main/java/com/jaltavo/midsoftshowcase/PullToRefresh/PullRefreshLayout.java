package com.jaltavo.midsoftshowcase.PullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Wraps one scrollable child (the job list). When the child is at its top, pulling down drags it
 * and shows the refresh drawable in the gap; releasing past the threshold keeps the drawable
 * running and calls onRefresh once, releasing short slides the child back. setRefreshing(false)
 * ends a refresh.
 */
public class PullRefreshLayout extends ViewGroup {

	/**
	 * The child moves half as far as the finger: a 200 px pull moves it down 100 px.
	 */
	private static final float DRAG_RATE = .5f;
	private static final int THRESHOLD_DP = 64;
	private static final int ANIMATION_DURATION = 300;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private View mTarget;
	private RefreshDrawable mRefreshDrawable;
	private OnRefreshListener mListener;
	/**
	 * Empty rather than null, so setRefreshDrawable can hand it on before any colours are set.
	 */
	private int[] mColorSchemeColors = {};
	private final int mTouchSlop;
	private final int mFinalOffset;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;
	private boolean mRefreshing;
	private int mCurrentOffset;
	private ValueAnimator mOffsetAnimator;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 64 dp in pixels: on a screen of density 3 this is 192 px.
		mFinalOffset = Math.round(THRESHOLD_DP * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setColorSchemeColors(int... colors) {
		mColorSchemeColors = colors;
		if (mRefreshDrawable != null) {
			mRefreshDrawable.setColorSchemeColors(colors);
		}
	}

	public void setRefreshDrawable(RefreshDrawable drawable) {
		mRefreshDrawable = drawable;
		// The callback lets the drawable's invalidateSelf redraw this layout; verifyDrawable has
		// to accept it too.
		mRefreshDrawable.setCallback(this);
		mRefreshDrawable.setColorSchemeColors(mColorSchemeColors);
	}

	/**
	 * Height of the gap above the child while refreshing; a release past it starts a refresh.
	 */
	public int getFinalOffset() {
		return mFinalOffset;
	}

	/**
	 * Starts or ends the refresh display; onRefresh is only called for a refresh the user pulled.
	 */
	public void setRefreshing(boolean refreshing) {
		// A repeated call with the same state returns here, so a running animation is not
		// restarted.
		if (mRefreshing == refreshing) {
			return;
		}
		mRefreshing = refreshing;
		if (refreshing) {
			// setRefreshDrawable must have been called first; the drawable is used without a null
			// check here and while dragging.
			mRefreshDrawable.start();
			animateOffsetTo(mFinalOffset);
		} else {
			mRefreshDrawable.stop();
			animateOffsetTo(0);
		}
	}

	/**
	 * The first child is cached as the target and kept; children added later are never moved.
	 */
	private View getTarget() {
		if (mTarget == null && getChildCount() > 0) {
			mTarget = getChildAt(0);
		}
		return mTarget;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View target = getTarget();
		if (target != null) {
			// The child fills the padded area exactly; the pull moves it by translation, so
			// neither measure nor layout changes.
			target.measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The drawable is drawn only while there is a gap above the child.
		if (mCurrentOffset > 0) {
			mRefreshDrawable.draw(canvas);
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Without this the drawable's invalidateSelf calls would not redraw this view.
		return who == mRefreshDrawable || super.verifyDrawable(who);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = getTarget();
		// While refreshing, touches go straight to the child, so the list scrolls but cannot be
		// pulled again.
		if (!isEnabled() || target == null || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (target.canScrollVertically(-1)) {
					// The pull is measured from where the list reaches its top.
					mInitialMotionY = ev.getY();
				} else if (ev.getY() - mInitialMotionY > mTouchSlop) {
					mIsBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		// Returning true takes the rest of the gesture from the child; onTouchEvent then moves it.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View target = getTarget();
		if (!isEnabled() || target == null || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch; keep the gesture to see if it is a pull.
				mInitialMotionY = ev.getY();
				mIsBeingDragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mInitialMotionY;
				if (!mIsBeingDragged) {
					if (dy <= mTouchSlop || target.canScrollVertically(-1)) {
						return true;
					}
					mIsBeingDragged = true;
				}
				// Half the finger distance, kept between 0 and twice the threshold: with a 192 px
				// threshold, dy 500 gives 250 and dy 1000 is capped at 384.
				int offset = (int) Math.max(0, Math.min(dy * DRAG_RATE, mFinalOffset * 2));
				setTargetOffset(offset);
				// 1 at the threshold, up to 2 at the cap.
				mRefreshDrawable.setPercent(offset / (float) mFinalOffset);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mIsBeingDragged) {
					return false;
				}
				mIsBeingDragged = false;
				// A cancelled gesture never starts a refresh, however far it was pulled.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mCurrentOffset >= mFinalOffset) {
					// From a pull past the threshold this slides the child back up to exactly the
					// threshold.
					setRefreshing(true);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					animateOffsetTo(0);
				}
				return true;
		}
		return false;
	}

	private void animateOffsetTo(int offset) {
		// Cancel first, so two animators never set the offset at once.
		if (mOffsetAnimator != null) {
			mOffsetAnimator.cancel();
		}
		mOffsetAnimator = ValueAnimator.ofInt(mCurrentOffset, offset);
		mOffsetAnimator.setDuration(ANIMATION_DURATION);
		mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				setTargetOffset(value);
				// While refreshing the drawable is spinning, so the pull percent is left as it is.
				if (!mRefreshing) {
					mRefreshDrawable.setPercent(value / (float) mFinalOffset);
				}
			}
		});
		mOffsetAnimator.start();
	}

	/**
	 * Moves the child down by offset pixels and gives the drawable the gap above it.
	 */
	private void setTargetOffset(int offset) {
		mCurrentOffset = offset;
		getTarget().setTranslationY(offset);
		// The bounds run from the top padding down to the child's moved top edge, so at offset 0
		// they have no height.
		mRefreshDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + offset);
		invalidate();
	}
}
