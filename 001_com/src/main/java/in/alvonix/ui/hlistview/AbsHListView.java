/*
 * Lays the adapter's views out in one row and recycles them, all inside this ViewGroup. setAdapter
 * and invalidateViews set dataChanged and request a layout. onLayout then rebuilds the row through
 * layoutFrom from the current first position, scrolls to any pending target and closes end gaps
 * with correctGaps. layoutFrom parks the current children in activeViews by position. obtainView
 * either reattaches them untouched or hands them, or views from scrapViews, to the adapter as
 * convert views. Touch handling turns moves past the touch slop into trackMotionScroll steps and a
 * fast release into an OverScroller fling. A tap becomes performItemClick, which also updates
 * checkStates. firstPosition ties it together: child i always shows adapter position firstPosition
 * + i.
 */
package in.alvonix.ui.hlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.callarel.vimi.R;

import java.util.ArrayList;

/**
 * The base of the horizontal list: the adapter's views are laid out left to right and scrolled by
 * dragging or flinging; views that leave the screen are kept by view type and handed back to the
 * adapter as convert views. Item clicks, the pressed selector and single (1) or multiple (2)
 * choice are handled here.
 */
public class AbsHListView extends AdapterView<ListAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Item view type read from the adapter when the view is added; it picks the scrapViews
		 * list the view returns to, and a negative value keeps the view out of recycling.
		 */
		int viewType;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	private static final int[] PRESSED_STATE = { android.R.attr.state_pressed };

	/**
	 * Pixel gap that fillLeft, fillRight and trackMotionScroll leave between neighbouring
	 * children; it stays 0 unless a subclass sets it.
	 */
	protected int dividerWidth;

	private ListAdapter adapter;
	/**
	 * Adapter count cached by onMeasure and onLayout; the fill loops, trackMotionScroll and
	 * correctGaps use it to know whether the last item is shown.
	 */
	private int itemCount;
	private int firstPosition;
	/**
	 * While true, obtainView sends even a still-valid child back through getView; onLayout clears
	 * it once the rebuild is done.
	 */
	private boolean dataChanged;
	/**
	 * Output of obtainView: true when the returned view is a detached child of this list, so
	 * addChild must use attachViewToParent rather than addViewInLayout.
	 */
	private boolean reattach;
	/**
	 * Position requested by scrollToPosition, or -1; onLayout reads it once and resets it.
	 */
	private int scrollTarget = -1;
	/**
	 * Holds the old children keyed by adapter position, but only during layoutFrom; it is always
	 * cleared before layoutFrom returns.
	 */
	private final SparseArray<View> activeViews = new SparseArray<View>();
	/**
	 * One stack of detached views per view type, used as convert views; setAdapter clears it
	 * because the old adapter's types mean nothing to the new one.
	 */
	private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<ArrayList<View>>();

	private Drawable selector;
	/**
	 * Bounds of the pressed child; dispatchDraw draws the selector only while it is non-empty.
	 */
	private final Rect selectorRect = new Rect();
	private View pressedChild;
	private int choiceMode;
	/**
	 * Only true entries are stored: unchecking deletes the key, so get(position) is false for
	 * anything absent.
	 */
	private final SparseBooleanArray checkStates = new SparseBooleanArray();

	private final int touchSlop, minFlingVelocity, maxFlingVelocity;
	private VelocityTracker velocityTracker;
	/**
	 * downX is where the gesture began and is used for the slop test; lastX is the x already
	 * applied to the scroll.
	 */
	private float downX, lastX;
	private boolean dragging;
	/**
	 * Adapter position hit by ACTION_DOWN, or -1 when nothing was hit or the touch caught a
	 * running fling.
	 */
	private int motionPosition = -1;
	private final OverScroller flingScroller;
	/**
	 * Scroller x already applied to the children; set to 0 when a fling starts, since the fling
	 * also starts at x 0.
	 */
	private int lastFlingX;

	/**
	 * Both notifications only mark the data changed and relayout; no count difference is worked
	 * out, and every shown view is rebound.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateViews();
		}

		@Override
		public void onInvalidated() {
			invalidateViews();
		}
	};

	/**
	 * Runs once per animation frame and moves the children by the scroller's change since the last
	 * frame. For example, currX 120 with lastFlingX 100 moves them 20 px. The fling ends when the
	 * scroller finishes or when trackMotionScroll reports that an end of the list stopped it.
	 */
	private final Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			if (!flingScroller.computeScrollOffset()) {
				return;
			}
			int dx = flingScroller.getCurrX() - lastFlingX;
			lastFlingX += dx;
			if (dx != 0 && trackMotionScroll(dx)) {
				flingScroller.forceFinished(true);
			} else {
				postOnAnimation(this);
			}
		}
	};

	public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Reads listSelector and choiceMode from the styled attributes; without a choiceMode,
		// choice is off.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbsHListView, defStyle, 0);
		setSelector(a.getDrawable(R.styleable.AbsHListView_android_listSelector));
		choiceMode = a.getInt(R.styleable.AbsHListView_android_choiceMode, AbsListView.CHOICE_MODE_NONE);
		a.recycle();
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		flingScroller = new OverScroller(context);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters the old adapter first, so its changes no longer relayout this list.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The views are dropped without a layout request, because invalidateViews below requests
		// one anyway.
		removeAllViewsInLayout();
		scrapViews.clear();
		checkStates.clear();
		firstPosition = 0;
		invalidateViews();
	}

	/** Binds every shown view again from the adapter on the next layout. */
	public void invalidateViews() {
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	/** Scrolls the fewest pixels that show the whole item at position. */
	public void scrollToPosition(int position) {
		// The target is only stored here; the next onLayout scrolls to it and silently ignores
		// positions outside 0..count-1.
		scrollTarget = position;
		requestLayout();
	}

	/**
	 * Climbs the parent chain to the direct child of this list. If the chain ends without reaching
	 * this list, for example at a null parent, the result is -1.
	 */
	public int getPositionForView(View view) {
		View child = view;
		ViewParent parent;
		while ((parent = child.getParent()) != this) {
			if (!(parent instanceof View)) {
				return -1;
			}
			child = (View) parent;
		}
		int index = indexOfChild(child);
		return index < 0 ? -1 : firstPosition + index;
	}

	/**
	 * The callback lets the drawable's own invalidations redraw this view; verifyDrawable accepts
	 * it for the same reason.
	 */
	public void setSelector(Drawable selector) {
		if (this.selector != null) {
			this.selector.setCallback(null);
		}
		this.selector = selector;
		if (selector != null) {
			selector.setCallback(this);
		}
		invalidate();
	}

	/**
	 * Switching modes forgets every check.
	 */
	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
		checkStates.clear();
	}

	/**
	 * Does nothing when choice is off. In single mode, checking clears every other position first,
	 * but unchecking removes only that one position. Afterwards every shown child gets its state
	 * again through setChildChecked.
	 */
	public void setItemChecked(int position, boolean value) {
		if (choiceMode == AbsListView.CHOICE_MODE_NONE) {
			return;
		}
		if (value && choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
			checkStates.clear();
		}
		if (value) {
			checkStates.put(position, true);
		} else {
			checkStates.delete(position);
		}
		for (int i = 0; i < getChildCount(); i++) {
			setChildChecked(getChildAt(i), checkStates.get(firstPosition + i));
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Single mode checks the tapped position and multiple mode toggles it; the listener is
		// called afterwards, through super, and its return value is passed on.
		if (choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
			setItemChecked(position, true);
		} else if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
			setItemChecked(position, !checkStates.get(position));
		}
		return super.performItemClick(view, position, id);
	}

	/**
	 * Views that are not Checkable show the state as activated, which state-list backgrounds can
	 * react to.
	 */
	private void setChildChecked(View child, boolean checked) {
		if (child instanceof Checkable) {
			((Checkable) child).setChecked(checked);
		} else {
			child.setActivated(checked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Item 0 is measured only when the height is not exact or the width is unspecified.
		// Example: height AT_MOST 500, item 120 high and padding 8 + 8 give min(500, 136) = 136.
		// With no items and an unspecified height, only the padding is left.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		itemCount = adapter == null ? 0 : adapter.getCount();
		if (itemCount > 0 && (heightMode != MeasureSpec.EXACTLY || widthMode == MeasureSpec.UNSPECIFIED)) {
			View child = obtainView(0);
			LayoutParams lp = layoutParamsOf(child);
			lp.viewType = adapter.getItemViewType(0);
			measureItem(child, lp, width - getPaddingLeft() - getPaddingRight(), heightMeasureSpec);
			// A freshly made, parentless view goes to scrap with its view type set, so the next
			// layout receives it as a convert view instead of discarding the work.
			if (child.getParent() == null && !reattach) {
				child.setLayoutParams(lp);
				addScrap(child);
			}
			int childHeight = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode != MeasureSpec.EXACTLY) {
				height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, childHeight) : childHeight;
			}
			if (widthMode == MeasureSpec.UNSPECIFIED) {
				width = child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
			}
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = getPaddingTop() + getPaddingBottom();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Without an adapter the layout pass returns at once and the existing children are left
		// where they are.
		if (adapter == null) {
			return;
		}
		itemCount = adapter.getCount();
		// Rebuilding from child 0's current left edge keeps the scroll offset. If the data shrank
		// past firstPosition, say to a count of 3 with firstPosition 5, layout restarts at
		// position 2 at the left padding and correctGaps pulls it into place.
		int start = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
		int position = firstPosition;
		if (position >= itemCount) {
			position = Math.max(0, itemCount - 1);
			start = getPaddingLeft();
		}
		layoutFrom(position, start, false);
		int target = scrollTarget;
		scrollTarget = -1;
		// A target before the first shown item is laid at the left edge. One that is not shown, or
		// that ends past the inner right edge, is laid with its right edge on the inner right
		// edge. One already ending inside the view is left alone.
		if (target >= 0 && target < itemCount) {
			int index = target - firstPosition;
			if (index < 0) {
				layoutFrom(target, getPaddingLeft(), false);
			} else if (index >= getChildCount() || getChildAt(index).getRight() > getWidth() - getPaddingRight()) {
				layoutFrom(target, getWidth() - getPaddingRight(), true);
			}
		}
		// Runs after any target scroll, because laying a target against an edge near either end of
		// the list can leave blank space.
		correctGaps();
		dataChanged = false;
		invalidate();
	}

	/** Lays the item at position against edge (its left, or its right if fromRight) and fills both sides. */
	private void layoutFrom(int position, int edge, boolean fromRight) {
		// Old children are stashed by position and detached, not removed, so obtainView can put
		// them back without calling getView. firstPosition is set to the anchor and lowered by
		// fillLeft. Any old view left unused afterwards is removed for good and scrapped. With no
		// items every old child goes to scrap.
		for (int i = 0; i < getChildCount(); i++) {
			activeViews.put(firstPosition + i, getChildAt(i));
		}
		detachAllViewsFromParent();
		firstPosition = position;
		if (position < itemCount) {
			// The third argument is true for a left edge, so the child starts at edge; otherwise
			// the child ends at edge.
			View child = addChild(position, edge, !fromRight);
			fillLeft(position - 1, child.getLeft() - dividerWidth);
			fillRight(position + 1, child.getRight() + dividerWidth);
		}
		for (int i = 0; i < activeViews.size(); i++) {
			View v = activeViews.valueAt(i);
			removeDetachedView(v, false);
			addScrap(v);
		}
		activeViews.clear();
	}

	private void fillLeft(int position, int right) {
		// Prepends items leftwards until the left padding is covered or position 0 is placed; each
		// step updates firstPosition. Example: right 50, padding 0 and width 100 put the child at
		// -50..50, and the next right is below 0, so the loop stops.
		while (position >= 0 && right > getPaddingLeft()) {
			View child = addChild(position, right, false);
			right = child.getLeft() - dividerWidth;
			firstPosition = position--;
		}
	}

	private void fillRight(int position, int left) {
		int end = getWidth() - getPaddingRight();
		// Appends items until the next left edge reaches the inner right edge or the adapter runs
		// out.
		while (position < itemCount && left < end) {
			View child = addChild(position++, left, true);
			left = child.getRight() + dividerWidth;
		}
	}

	private View addChild(int position, int edge, boolean toRight) {
		View child = obtainView(position);
		LayoutParams lp = layoutParamsOf(child);
		lp.viewType = adapter.getItemViewType(position);
		// The check state is applied before the view is attached, so both reused and rebound views
		// show it.
		if (choiceMode != AbsListView.CHOICE_MODE_NONE) {
			setChildChecked(child, checkStates.get(position));
		}
		int index = toRight ? getChildCount() : 0;
		// A reattached view is still a detached child, so it must be attached again rather than
		// added; addViewInLayout avoids another layout request.
		if (reattach) {
			attachViewToParent(child, index, lp);
		} else {
			addViewInLayout(child, index, lp, true);
		}
		// Height is measured against the list's exact height minus vertical padding, and the top
		// is always the top padding. Laid leftward, the child ends at edge: edge 300 with width 80
		// gives left 220.
		measureItem(child, lp, getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		int width = child.getMeasuredWidth();
		int left = toRight ? edge : edge - width;
		child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
		return child;
	}

	/** Gives the adapter's view for position; reattach tells whether it is a detached child of this list. */
	private View obtainView(int position) {
		// Case 1: the data is unchanged and this position's old child exists, so it is reused as
		// is and getView is skipped.
		View active = activeViews.get(position);
		if (active != null && !dataChanged) {
			activeViews.remove(position);
			reattach = true;
			return active;
		}
		// Case 2: the old child at this position serves as the convert view if its view type
		// matches; otherwise the newest scrap view of the type does.
		int type = adapter.getItemViewType(position);
		View convert;
		if (active != null && type >= 0 && ((LayoutParams) active.getLayoutParams()).viewType == type) {
			activeViews.remove(position);
			convert = active;
		} else {
			convert = popScrap(type);
		}
		View child = adapter.getView(position, convert, this);
		// If the adapter made a new view, the unused convert view goes back to scrap. An old child
		// must first be removed for good from its detached state.
		if (convert != null && child != convert) {
			if (convert == active) {
				removeDetachedView(convert, false);
			}
			addScrap(convert);
		}
		// The adapter may return another position's old child. Taking it out of activeViews keeps
		// layoutFrom from scrapping it, and reattach marks it as still detached.
		int i = activeViews.indexOfValue(child);
		if (i >= 0) {
			activeViews.removeAt(i);
		}
		reattach = i >= 0 || (child == convert && convert == active);
		return child;
	}

	/**
	 * Views without params get wrap-width, match-height defaults; foreign params are wrapped so
	 * viewType can be stored.
	 */
	private LayoutParams layoutParamsOf(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			return generateDefaultLayoutParams();
		}
		return p instanceof LayoutParams ? (LayoutParams) p : new LayoutParams(p);
	}

	private void measureItem(View child, ViewGroup.LayoutParams lp, int innerWidth, int heightSpec) {
		// A fixed width is used exactly and MATCH_PARENT means the inner width. Anything else is
		// measured unspecified, so the item takes its natural width.
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
	}

	/**
	 * Every view passed here must already carry this class's LayoutParams, because of the cast.
	 */
	private void addScrap(View view) {
		int type = ((LayoutParams) view.getLayoutParams()).viewType;
		if (type < 0) {
			return;
		}
		ArrayList<View> list = scrapViews.get(type);
		if (list == null) {
			list = new ArrayList<View>();
			scrapViews.put(type, list);
		}
		list.add(view);
	}

	private View popScrap(int type) {
		ArrayList<View> list = type < 0 ? null : scrapViews.get(type);
		// Scrap is a stack: the view scrapped last is reused first.
		return list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
	}

	/** Moves the children by dx, recycling those that leave and filling the gaps; true if the end stopped it. */
	boolean trackMotionScroll(int dx) {
		int count = getChildCount();
		if (count == 0) {
			return true;
		}
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		// dx is kept under the inner width so one step cannot jump past every child; an inner
		// width of 400 limits dx to -399..399.
		dx = Math.max(start - end + 1, Math.min(end - start - 1, dx));
		// At the start of the list dx may only bring child 0 back to the left padding. Child 0 at
		// -30 with dx 50 moves by just 30. The last item is limited in the same way at the right
		// end.
		if (dx > 0 && firstPosition == 0) {
			dx = Math.min(dx, Math.max(0, start - getChildAt(0).getLeft()));
		}
		if (dx < 0 && firstPosition + count == itemCount) {
			dx = Math.max(dx, Math.min(0, end - getChildAt(count - 1).getRight()));
		}
		// Nothing can move, so the caller is told an end stopped it; a fling then ends.
		if (dx == 0) {
			return true;
		}
		offsetChildren(dx);
		// Children wholly past either edge are recycled, but at least one always stays, because
		// the fill calls below read the first and last child.
		while (getChildCount() > 1 && getChildAt(0).getRight() < start) {
			View v = getChildAt(0);
			removeViewInLayout(v);
			addScrap(v);
			firstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() > end) {
			View v = getChildAt(getChildCount() - 1);
			removeViewInLayout(v);
			addScrap(v);
		}
		fillLeft(firstPosition - 1, getChildAt(0).getLeft() - dividerWidth);
		fillRight(firstPosition + getChildCount(), getChildAt(getChildCount() - 1).getRight() + dividerWidth);
		boolean blocked = correctGaps();
		invalidate();
		// The return value is true when the step was clamped to nothing or correctGaps had to
		// shift the row.
		return blocked;
	}

	/** Pulls the items back when the last ends before the right edge or the first starts after the left one. */
	private boolean correctGaps() {
		if (getChildCount() == 0) {
			return false;
		}
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		boolean moved = false;
		// The right gap is closed first, then the left one. With items only 200 px wide in a 400
		// px list, the row is first pushed right and then pulled back to the left padding, so a
		// short list ends up left-aligned.
		int gap = end - getChildAt(getChildCount() - 1).getRight();
		if (firstPosition + getChildCount() == itemCount && gap > 0) {
			offsetChildren(gap);
			fillLeft(firstPosition - 1, getChildAt(0).getLeft() - dividerWidth);
			moved = true;
		}
		if (firstPosition == 0 && getChildAt(0).getLeft() > start) {
			offsetChildren(start - getChildAt(0).getLeft());
			fillRight(getChildCount(), getChildAt(getChildCount() - 1).getRight() + dividerWidth);
			moved = true;
		}
		return moved;
	}

	private void offsetChildren(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event, including ones a child consumes, feeds the velocity tracker. onTouchEvent
		// reads the tracker inside super.dispatchTouchEvent, before it is recycled below.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A touch during a fling stops it and counts as a drag at once, so the list takes the
			// gesture instead of a child getting a tap.
			dragging = !flingScroller.isFinished();
			flingScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an adapter touches are not consumed; otherwise returning true keeps the rest of
		// the gesture coming here.
		if (adapter == null) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			motionPosition = dragging ? -1 : pointToPosition(x, ev.getY());
			if (motionPosition >= 0) {
				setPressedChild(getChildAt(motionPosition - firstPosition));
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(x);
			if (dragging) {
				// Only whole pixels are applied, and lastX advances by that amount, so fractions
				// carry over. lastX 10 with x 12.7 moves 2 px and leaves lastX at 12.
				int dx = (int) (x - lastX);
				if (dx != 0) {
					trackMotionScroll(dx);
					lastX += dx;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// The velocity is taken in pixels per second and capped at the maximum fling
				// speed. The fling range is effectively unbounded, because trackMotionScroll stops
				// it at the list ends.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					lastFlingX = 0;
					flingScroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
					postOnAnimation(flingRunnable);
				}
			} else if (motionPosition >= 0 && motionPosition < itemCount) {
				View child = getChildAt(motionPosition - firstPosition);
				if (child != null) {
					performItemClick(child, motionPosition, adapter.getItemId(motionPosition));
				}
			}
			// falls through
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			motionPosition = -1;
			setPressedChild(null);
			break;
		}
		return true;
	}

	private void startDragIfMoved(float x) {
		// The drag starts from the current x, so the slop distance is not applied as a jump; the
		// press is dropped and the parent is told not to intercept.
		if (!dragging && Math.abs(x - downX) > touchSlop) {
			dragging = true;
			lastX = x;
			setPressedChild(null);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private int pointToPosition(float x, float y) {
		// Children are searched from last to first, and hidden children are skipped; the right and
		// bottom bounds are exclusive.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View c = getChildAt(i);
			if (c.getVisibility() == VISIBLE && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
				return firstPosition + i;
			}
		}
		return -1;
	}

	private void setPressedChild(View child) {
		if (pressedChild != null) {
			pressedChild.setPressed(false);
		}
		pressedChild = child;
		if (child == null) {
			selectorRect.setEmpty();
		} else {
			child.setPressed(true);
			selectorRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		}
		// The selector is shown as pressed while a child is pressed and with an empty state
		// otherwise.
		if (selector != null) {
			selector.setState(child == null ? StateSet.NOTHING : PRESSED_STATE);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The selector is drawn before the children, so it appears behind them.
		if (selector != null && !selectorRect.isEmpty()) {
			selector.setBounds(selectorRect);
			selector.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == selector || super.verifyDrawable(who);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the fling and its pending frame so nothing scrolls a detached view.
		flingScroller.forceFinished(true);
		removeCallbacks(flingRunnable);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Rejecting other param types makes the framework convert them, so every child carries
	 * viewType.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
