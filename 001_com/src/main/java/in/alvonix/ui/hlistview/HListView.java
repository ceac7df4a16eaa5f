/*
 * Draws dividers for the horizontal list, reading the drawable and its width from the theme. The
 * width defaults to the divider's intrinsic width, or 0 when there is no divider or that width is
 * negative. After the children are drawn, a divider fills the dividerWidth gap right of each child
 * except the last, across the full inner height. For example, a child ending at 120 with width 4
 * gets a divider from 120 to 124, exactly the gap the layout leaves.
 */
package in.alvonix.ui.hlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.callarel.vimi.R;

/**
 * A horizontal list view: AbsHListView with the divider (android:divider, dividerWidth) drawn
 * between items.
 */
public class HListView extends AbsHListView {

	private Drawable divider;

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.sephiroth_listViewStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HListView, R.attr.sephiroth_listViewStyle, 0);
		divider = a.getDrawable(R.styleable.HListView_android_divider);
		dividerWidth = a.getDimensionPixelSize(R.styleable.HListView_dividerWidth,
				divider == null ? 0 : Math.max(0, divider.getIntrinsicWidth()));
		a.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (divider == null || dividerWidth <= 0) {
			return;
		}
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			divider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + dividerWidth, getHeight() - getPaddingBottom());
			divider.draw(canvas);
		}
	}
}
