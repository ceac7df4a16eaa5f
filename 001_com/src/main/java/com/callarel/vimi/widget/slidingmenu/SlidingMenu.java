/*
 * Lays out two frames, the menu frame behind and the content frame above, and moves the content
 * frame by its translation; the slide distance offset runs from 0 (closed) to the menu frame's
 * width (open). settle animates offset and sets open to its target at once, drags set offset
 * directly and end in settle, and layout re-applies the open state's offset whenever neither is
 * running. The menu frame is the view's width less the behind offset, so that much content stays
 * on screen when open. Interception and onTouchEvent share downX, lastX and dragging, and the
 * velocity tracker is fed in dispatchTouchEvent.
 */
package com.callarel.vimi.widget.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A menu that slides in beside the content. attachToActivity moves the activity's window content
 * (style 0) or the child of its content view (style 1) into this view. The menu lies behind it on
 * the left (mode 0) or the right (mode 1) and is shown by sliding the content aside, leaving the
 * behind offset of it on screen: showMenu opens, showContent closes, isMenuShowing tells whether it is open, and with
 * touch mode 1 a sideways drag anywhere on the content opens it. While open, a tap on the content
 * closes it. The OnOpenListener hears onOpen when the menu has opened.
 */
public class SlidingMenu extends ViewGroup {

	public interface OnOpenListener {
		void onOpen();
	}

	/**
	 * Added first, so it is drawn under the content frame.
	 */
	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private int touchModeAbove;
	private boolean slidingEnabled = true;
	private OnOpenListener openListener;

	/**
	 * Current slide distance in pixels, kept within 0 to the menu width.
	 */
	private int offset;
	/**
	 * The target state: settle sets it before animating, so isMenuShowing reports where the slide
	 * is heading, not where it is.
	 */
	private boolean open;
	private ValueAnimator animator;
	private final Paint fadePaint = new Paint();
	private final int touchSlop, minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		// Hidden until the content has moved, so a closed menu costs no drawing.
		behind.setVisibility(INVISIBLE);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		fadePaint.setColor(Color.BLACK);
	}

	/** slideStyle 0 takes the whole window content, 1 the content view's child. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == 0 ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		// Gives the moved content the theme's window background when it has none, so the menu
		// behind does not show through it.
		if (content.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			content.setBackgroundResource(a.getResourceId(0, 0));
			a.recycle();
		}
		above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Index 0 puts the menu where the content was, as the parent's first child.
		parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		settle(true);
	}

	public void showContent() {
		settle(false);
	}

	public boolean isMenuShowing() {
		return open;
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	private int menuWidth() {
		return behind.getWidth();
	}

	private void settle(final boolean toOpen) {
		open = toOpen;
		if (animator != null) {
			animator.cancel();
		}
		int target = toOpen ? menuWidth() : 0;
		animator = ValueAnimator.ofInt(offset, target);
		// Time scales with the distance left: with a 600 px menu, opening from 0 takes 100 + 200 *
		// 600 / 600 = 300 ms, from 300 takes 200 ms. Math.max keeps an unlaid-out zero width from
		// dividing by zero.
		animator.setDuration(100 + 200 * Math.abs(target - offset) / Math.max(1, menuWidth()));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// cancel also calls onAnimationEnd, so this flag stops a cancelled slide from snapping
			// to its target and firing onOpen.
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled) {
					return;
				}
				setOffset(toOpen ? menuWidth() : 0);
				if (toOpen && openListener != null) {
					openListener.onOpen();
				}
			}
		});
		animator.start();
	}

	private void setOffset(int x) {
		offset = x;
		// Mode 0 pushes the content right to uncover a left menu; mode 1 pushes it left.
		above.setTranslationX(mode == 0 ? x : -x);
		behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		// For example, a 1080 px wide view with a 200 px behind offset gives an 880 px menu, which
		// is also the open offset.
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int menu = behind.getMeasuredWidth();
		int left = mode == 0 ? 0 : width - menu;
		above.layout(0, 0, width, b - t);
		behind.layout(left, 0, left + menu, b - t);
		// Re-syncs offset to the new menu width after a size change, but never interrupts a drag
		// or an animation.
		if (!dragging && (animator == null || !animator.isRunning())) {
			setOffset(open ? menu : 0);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == behind && offset > 0) {
			if (fadeDegree > 0) {
				// The dim fades out as the menu opens: fade degree 0.4 at half open gives alpha
				// 0.4 * 255 * 0.5 = 51, and 0 when fully open.
				fadePaint.setAlpha(Math.max(0, (int) (fadeDegree * 255 * (1 - offset / (float) Math.max(1, menuWidth())))));
				canvas.drawRect(behind.getLeft(), 0, behind.getRight(), getHeight(), fadePaint);
			}
			if (shadowDrawable != null && shadowWidth > 0) {
				// edge is the content frame's inner edge; the shadow is drawn on the menu side of
				// it.
				int edge = mode == 0 ? offset : getWidth() - offset;
				shadowDrawable.setBounds(mode == 0 ? edge - shadowWidth : edge, 0, mode == 0 ? edge : edge + shadowWidth, getHeight());
				shadowDrawable.draw(canvas);
			}
		}
		return result;
	}

	private boolean onContent(float x) {
		// True when x falls on the part of the content still on screen.
		return mode == 0 ? x >= offset : x <= getWidth() - offset;
	}

	private boolean startDragIfMoved(float x, float y) {
		float dx = x - downX;
		// A drag starts only when open or with touch mode 1, and only for a move wider than the
		// touch slop and more sideways than vertical.
		if (!dragging && (open || touchModeAbove == 1) && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
			boolean opening = mode == 0 ? dx > 0 : dx < 0;
			// Only a move toward the other state counts: a closed menu drags open, an open one
			// drags closed.
			if (opening != open) {
				dragging = true;
				lastX = x;
				if (animator != null) {
					animator.cancel();
				}
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return dragging;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Every event is recorded here, even those a child consumes, so the velocity is complete
		// when onTouchEvent sees the up.
		velocityTracker.addMovement(ev);
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Recycled after the dispatch, so onTouchEvent has already read it.
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// While open, a down on the content is taken from the children so the tap can close
			// the menu.
			return open && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			return startDragIfMoved(ev.getX(), ev.getY());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(x, ev.getY());
			if (dragging) {
				// Truncated to whole pixels; adding only dx to lastX keeps the remainder for the
				// next move.
				int dx = (int) (x - lastX);
				lastX += dx;
				setOffset(Math.max(0, Math.min(menuWidth(), offset + (mode == 0 ? dx : -dx))));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				// Signed so positive always means toward opening, whatever the mode.
				float velocity = velocityTracker.getXVelocity() * (mode == 0 ? 1 : -1);
				// A fling faster than the minimum decides the direction; otherwise the menu opens
				// if more than half shown, e.g. offset 500 of 880 opens.
				settle(Math.abs(velocity) > minFlingVelocity ? velocity > 0 : offset > menuWidth() / 2);
			} else if (open && onContent(x)) {
				showContent();
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				settle(offset > menuWidth() / 2);
			}
			dragging = false;
			break;
		}
		return true;
	}
}
