/*
 * Robolectric tests that build the home screen against a local HTTP server, which is started
 * before each test and stopped after it. The first test waits until the banner pager has pages and
 * the price prefs hold a discount. It then opens the menu and gathers the visible menu titles with
 * the recursive menuTitles walk. The second test sends made-up touch sequences to the banner to
 * tell a tap from a sideways swipe. The third rebuilds the image loader through the application's
 * onCreate to find where its disc cache lives.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.view.MenuSection;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.alvonix.international.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    /**
     * Assigned anew in setUp and stopped in tearDown, so each test talks to its own server
     * instance.
     */
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherShowsHomeWithBannerPricesAndMenu() {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager banner = home.findViewById(R.id.home_page_pager);
        // Both conditions are waited on together because the banner pages and the price prefs
        // arrive from separate loads. Checking the prices as soon as the banner shows could read
        // the prefs before they are written.
        waitUntil(() -> banner.getAdapter().getCount() > 0 && AppPrefs.getDiscount("photocard") > 0);
        // the prices of ProductMetaData, as the product pages read them
        assertEquals(19f, AppPrefs.getDiscount("photocard"), 0.001);
        // Discount and origin are read under different product keys. The 0.001 delta is there
        // because the prefs return floats.
        assertEquals(69f, AppPrefs.getOrigin("simplephoto6"), 0.001);

        // The menu rows only exist after the menu button is clicked. The wait on a non-empty title
        // list covers them being added after the click returns.
        home.findViewById(R.id.home_frame_menu_btn).performClick();
        waitUntil(() -> menuTitles(home.getWindow().getDecorView()).size() > 0);
        // The titles are walked a second time once the wait has passed, so the asserts see the
        // full, settled menu.
        List<String> titles = menuTitles(home.getWindow().getDecorView());
        // The whole list is passed as the failure message, so a missing entry shows what the menu
        // held instead.
        assertTrue(titles.toString(), titles.contains(home.getString(R.string.menu_home)));
        assertTrue(titles.contains(home.getString(R.string.menu_cart)));
        assertTrue(titles.contains(home.getString(R.string.menu_login)));
        assertTrue(titles.contains(home.getString(R.string.menu_client_service)));
    }

    @Test
    public void bannerTapOpensItsLinkAndASidewaysSwipeDoesNot() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager banner = home.findViewById(R.id.home_page_pager);
        waitUntil(() -> banner.getAdapter().getCount() > 0);
        // Down and up at the same point with no movement, which is a tap. It should start
        // PageWebView with the banner's link.
        touch(banner, 100, 50, 100, 50);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(PageWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiConfig.getBaseUrl() + "/misc/about.html", page.getStringExtra("webview_url"));
        // The finger moves 100 px left and 1 px down, which is a swipe. The earlier intent was
        // already taken by getNextStartedActivity, so null here refers only to this gesture.
        touch(banner, 200, 50, 100, 51);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    @Config(application = VimiApplication.class)
    public void vimiApplicationKeepsTheImageDiscCacheInTheAppsCacheDir() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().destroy(); // one loader per process: set it up again as this application does
        app.onCreate();
        // get("x") asks the disc cache which file would hold key "x", without needing anything
        // cached. Its parent is the cache directory, expected under the app's cache dir as
        // "imageCache".
        assertEquals(new File(app.getCacheDir(), "imageCache"), ImageLoader.getInstance().getDiscCache().get("x").getParentFile());
        // Destroying the loader again keeps later tests in the same process from inheriting this
        // one.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Three events are dispatched straight to the view with times 0, 10 and 20 ms: DOWN at (x, y),
     * then MOVE and UP at (toX, toY). Equal start and end points make a tap; anything else is a
     * drag.
     */
    private static void touch(View view, float x, float y, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Depth-first walk of the view tree. A MenuSection that is shown adds its title, and its
     * children are not searched. Any other ViewGroup is recursed into, and leaf views add nothing.
     * isShown is false when the view or any ancestor is not visible, so collapsed sections drop
     * out.
     */
    private static List<String> menuTitles(View view) {
        List<String> titles = new ArrayList<String>();
        if (view instanceof MenuSection && view.isShown()) {
            titles.add(((TextView) view.findViewById(R.id.menu_item_title)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(menuTitles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return titles;
    }
}
