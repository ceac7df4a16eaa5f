/*
 * Draws page dots for a ViewPager and moves the filled dot as the pager scrolls. setViewPager
 * makes this view the pager's page-change listener and reads the current item. The scroll and
 * select callbacks then update currentPage and pageOffset for onDraw. The dot count is read from
 * the pager's adapter, so notifyDataSetChanged is needed when it changes. Each circle is 2·radius
 * wide, with a one-radius gap, so centres lie 3·radius apart.
 */
package com.callarel.vimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.callarel.vimi.R;

/**
 * A row of circles, one per page of a ViewPager, with the current page's circle filled. The fill
 * follows the pager while it scrolls unless snap is set. Attributes: centered, radius, fillColor,
 * pageColor, strokeColor, strokeWidth, snap (styleable CirclePageIndicator).
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final boolean centered;
	private final boolean snap;
	private ViewPager viewPager;
	/**
	 * currentPage is the nearest whole page; pageOffset is the fractional position, e.g. 1.3 while
	 * a third of the way from page 1 to page 2.
	 */
	private int currentPage;
	private float pageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, R.attr.CirclePageIndicator, 0);
		centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
		snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, false);
		radius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
		pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, 0xFFDDDDDD));
		strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, density));
		fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
		a.recycle();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		pageOffset = currentPage;
		notifyDataSetChanged();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** Redraws (and resizes) for a changed page count. */
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	private int getCount() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Past the halfway point the next page counts as current: position 1 with offset 0.6 gives
		// currentPage 2 and pageOffset 1.6.
		currentPage = positionOffset > 0.5f ? position + 1 : position;
		pageOffset = position + positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		pageOffset = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Fits count circles of diameter 2r plus count−1 gaps of r: 3 pages at r = 6 need 36 + 12
		// + 1 = 49 px plus padding, the +1 making up for the int cast's truncation.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float spacing = radius * 3;
		float left = getPaddingLeft() + radius;
		if (centered) {
			// The row spans (3·count−1)·radius. For 3 pages at r = 6 it is 48 px, so a 100 px
			// content width puts the first centre at 6 + 26 = 32.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * 3 - 1) * radius) / 2f;
		}
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			if (pagePaint.getAlpha() > 0) {
				canvas.drawCircle(cx, cy, radius, pagePaint);
			}
			if (strokePaint.getStrokeWidth() > 0) {
				// The stroke is inset by half its width so it stays within the radius.
				canvas.drawCircle(cx, cy, radius - strokePaint.getStrokeWidth() / 2, strokePaint);
			}
		}
		// With snap the fill jumps between whole pages; otherwise it slides, a pageOffset of 1.6
		// placing it 0.6 of the way from the second dot to the third.
		float filled = snap ? currentPage : pageOffset;
		canvas.drawCircle(left + filled * spacing, cy, radius, fillPaint);
	}
}
