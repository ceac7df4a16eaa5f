package com.callarel.vimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal scroll strip of ThumbViews kept in a row; thumbs are added, inserted and removed by
 * index, and refresh numbers them in order.
 */
public class DragHoriLayout extends HorizontalScrollView {

	private final LinearLayout strip;

	public DragHoriLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void appendThumb(ThumbView thumb) {
		strip.addView(thumb);
	}

	public void insertThumb(ThumbView thumb, int index) {
		strip.addView(thumb, index);
	}

	public void removeThumb(View thumb) {
		strip.removeView(thumb);
	}

	public View getThumbAt(int index) {
		return strip.getChildAt(index);
	}

	public int indexOfThumb(View thumb) {
		return strip.indexOfChild(thumb);
	}

	public int getThumbCount() {
		return strip.getChildCount();
	}

	/** Shows each thumb's place in the row. */
	public void refresh() {
		for (int i = 0; i < strip.getChildCount(); i++) {
			((ThumbView) strip.getChildAt(i)).setOrder(i);
		}
	}

	/** The index of the first thumb at least partly in view. */
	public int getFirstVisiblePosition() {
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (strip.getChildAt(i).getRight() > getScrollX()) {
				return i;
			}
		}
		return 0;
	}

	/** The index of the last thumb at least partly in view. */
	public int getLastVisiblePosition() {
		for (int i = strip.getChildCount() - 1; i >= 0; i--) {
			if (strip.getChildAt(i).getLeft() < getScrollX() + getWidth()) {
				return i;
			}
		}
		return 0;
	}
}
