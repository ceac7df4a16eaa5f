/*
 * Tests three custom scrolling widgets by dispatching synthetic touch events: the horizontal list,
 * the sliding menu and the flip view. The Items adapter gives 20 items, each 100 px wide, and
 * counts how many views it creates, so recycling can be measured. touch stamps each event one
 * second after the previous one, which keeps velocities low enough that no fling starts. layout
 * gives a widget an exact size without a window, and idle advances the main looper by two seconds
 * so that scrolls and animations finish before the assertions run.
 */
package com.callarel.vimi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callarel.vimi.widget.flipview.FlipView;
import com.callarel.vimi.widget.slidingmenu.SlidingMenu;

import in.alvonix.ui.hlistview.AbsHListView;
import in.alvonix.ui.hlistview.AdapterView;
import in.alvonix.ui.hlistview.HListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The horizontal list (stickers, card and case photo strips), the home menu and the book's page turn. */
@RunWith(RobolectricTestRunner.class)
public class ScrollingWidgetsTest {
    /**
     * The application context is enough here: the list and the flip view need no activity, unlike
     * the sliding menu.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Items "item i", 100 px wide; counts the views it had to create. */
    private class Items extends BaseAdapter {
        /**
         * Incremented only when no convert view is offered, so it counts views created, not views
         * bound.
         */
        int created;

        public int getCount() {
            return 20;
        }

        public Object getItem(int position) {
            return "item " + position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convert, ViewGroup parent) {
            TextView v = (TextView) convert;
            if (v == null) {
                created++;
                v = new TextView(context);
                // Every item gets a fixed width of 100 px, which makes the item under a given x
                // easy to work out in the tests.
                v.setLayoutParams(new AbsHListView.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            v.setText("item " + position);
            return v;
        }
    }

    /** Touches at x, y, a second apart (slow, so no fling). */
    private long time;

    private void touch(View v, int action, float x, float y) {
        // Shared by every touch in the test, so event times only ever increase, and the down time
        // is 0 for every event.
        time += 1000;
        MotionEvent ev = MotionEvent.obtain(0, time, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private void drag(View v, float... xs) {
        // All touches use y = 50, inside the 100 px tall list and the other widgets.
        touch(v, MotionEvent.ACTION_DOWN, xs[0], 50);
        for (int i = 1; i < xs.length; i++) {
            touch(v, MotionEvent.ACTION_MOVE, xs[i], 50);
        }
        touch(v, MotionEvent.ACTION_UP, xs[xs.length - 1], 50);
    }

    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void horizontalListRecyclesAndClicksThePositionUnderTheFinger() {
        HListView list = new HListView(context, null);
        Items items = new Items();
        list.setAdapter(items);
        final List<String> clicks = new ArrayList<String>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicks.add(position + ":" + ((TextView) view).getText());
            }
        });
        // At 350 px wide, 3.5 items fit, so items 0 to 3 become 4 children.
        layout(list, 350, 100);
        assertEquals(4, list.getChildCount());

        // After this drag, item 3 spans x 50 to 150, so the tap at x 75 lands on it.
        drag(list, 300, 270, 40); // scrolled 250 px left: items 2..5 at -50, 50, 150, 250
        // A down and up at the same point with no move counts as a tap, that is, an item click.
        touch(list, MotionEvent.ACTION_DOWN, 75, 50);
        touch(list, MotionEvent.ACTION_UP, 75, 50);
        assertEquals("[3:item 3]", clicks.toString());
        assertEquals(4, list.getChildCount());
        // Only 4 views were ever created: the views of items 0 and 1, scrolled off, were recycled
        // for items 4 and 5.
        assertEquals(4, items.created); // items 4 and 5 took the views of items 0 and 1

        // dragged far past the end it stops with the last item at the right edge
        drag(list, 300, 270, 0, -350, -700, -1050, -1400, -1750);
        // With the last item at the right edge, item 19 spans x 250 to 350, so x 340 hits it.
        touch(list, MotionEvent.ACTION_DOWN, 340, 50);
        touch(list, MotionEvent.ACTION_UP, 340, 50);
        assertEquals("[3:item 3, 19:item 19]", clicks.toString());
        assertEquals(350, list.getChildAt(list.getChildCount() - 1).getRight());
    }

    @Test
    public void slidingMenuOpensClosesAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new TextView(activity));
        SlidingMenu menu = new SlidingMenu(activity);
        menu.setMenu(new TextView(activity));
        // With a behind offset of 100 px, 100 px of the content stays visible when the menu is
        // open.
        menu.setBehindOffset(100);
        menu.setTouchModeAbove(1);
        menu.attachToActivity(activity, 0);
        final int[] opened = new int[1];
        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            public void onOpen() {
                opened[0]++;
            }
        });
        // Lets the menu lay out inside the activity's window, so getWidth returns the real width.
        idle();
        int width = menu.getWidth();
        View above = menu.getChildAt(1);
        assertTrue(width > 200);

        menu.showMenu();
        idle();
        assertTrue(menu.isMenuShowing());
        // Open, the content is shifted right by width − 100 px, leaving 100 px of it on screen.
        assertEquals(width - 100, above.getTranslationX(), 0.5);
        assertEquals(1, opened[0]);

        // a tap on the content left showing closes it
        touch(menu, MotionEvent.ACTION_DOWN, width - 50, 50);
        touch(menu, MotionEvent.ACTION_UP, width - 50, 50);
        idle();
        assertFalse(menu.isMenuShowing());
        assertEquals(0, above.getTranslationX(), 0.5);
        // Closing the menu does not call the open listener, so the count stays at 1.
        assertEquals(1, opened[0]);

        // touch mode 1: a drag to the right on the content opens it
        drag(menu, 10, 30, width - 60);
        idle();
        assertTrue(menu.isMenuShowing());
        assertEquals(2, opened[0]);
        menu.showContent();
        idle();
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void flipViewTurnsPastHalfWayOrFallsBack() {
        FlipView flip = new FlipView(context, null);
        flip.setAdapter(new Items());
        final List<String> turns = new ArrayList<String>();
        flip.setPageTurnListener(new FlipView.PageTurnListener() {
            public void onTurnFinish(int page) {
                turns.add("finish " + page);
            }

            public void onTurnStart(int page) {
                turns.add("start " + page);
            }
        });
        // At 400 px wide, a 300 px drag is three quarters of the width and a 100 px drag is one
        // quarter.
        layout(flip, 400, 300);

        drag(flip, 350, 330, 50); // three quarters of the way to the left: the next page
        idle();
        drag(flip, 350, 330, 250); // a quarter: falls back
        idle();
        drag(flip, 50, 70, 350); // to the right: back to the first page
        idle();
        drag(flip, 50, 70, 350); // nothing before the first page
        idle();
        // The failed turn still reports start 1 and finish 1, and the drag at the first page
        // reports nothing.
        assertEquals("[start 0, finish 1, start 1, finish 1, start 1, finish 0]", turns.toString());
        assertEquals("item 0", ((TextView) flip.getChildAt(0)).getText().toString());

        // setSelection shows the page directly, with no turn.
        flip.setSelection(19);
        assertEquals("item 19", ((TextView) flip.getChildAt(0)).getText().toString());
    }
}
