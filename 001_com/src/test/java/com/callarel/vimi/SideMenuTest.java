/*
 * Drives the home screen's side menu, whose rows are found by view tag, and checks which fragment
 * each row opens before and after a login. Each test starts a server through AppTestSupport and
 * stops it afterwards, so the login and the order counts come from that server. Logged out, the
 * paying and paid rows lead to the login fragment and there is no coupon row. Logged in as the
 * demo user, the paid row shows a count and the paying row opens its own tab.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.logIn;
import static com.callarel.vimi.AppTestSupport.openTab;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.callarel.vimi.fragment.AccountFragment;
import com.callarel.vimi.fragment.CartFragment;
import com.callarel.vimi.fragment.ClientServiceFragment;
import com.callarel.vimi.fragment.CouponFragment;
import com.callarel.vimi.fragment.DraftListFragment;
import com.callarel.vimi.fragment.HomeFragment;
import com.callarel.vimi.fragment.LoginFragment;
import com.callarel.vimi.fragment.PayingFragment;

import in.alvonix.international.AppPrefs;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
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
    public void rowsOpenTheirTabsAndShowTheCounts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(openTab(home, "draft") instanceof DraftListFragment);
        assertTrue(openTab(home, "cart") instanceof CartFragment);
        assertTrue(openTab(home, "paying") instanceof LoginFragment);
        assertTrue(openTab(home, "paid") instanceof LoginFragment);
        assertTrue(openTab(home, "login") instanceof LoginFragment);
        assertTrue(openTab(home, "coustmer_service") instanceof ClientServiceFragment);
        assertTrue(openTab(home, "main") instanceof HomeFragment);
        // The coupon row is absent while logged out; the last assertion checks that it exists
        // after the login.
        assertNull(home.getWindow().getDecorView().findViewWithTag("coupon"));

        // the demo user has one order sent: UserStatistic counts it on the "paid" row
        final HomeActivity user = logIn(openTab(home, "login").getView(), "demo@example.com", "demo1234");
        // The count arrives after the login's background work, so the test waits for the number to
        // turn visible before reading its text.
        waitUntil(() -> number(user, "paid").getVisibility() == View.VISIBLE);
        assertEquals("1", number(user, "paid").getText().toString());
        // With no orders waiting for payment, the paying row keeps its number INVISIBLE.
        assertEquals(View.INVISIBLE, number(user, "paying").getVisibility());
        assertTrue(openTab(user, "paying") instanceof PayingFragment);
        assertTrue(openTab(user, "home") instanceof AccountFragment);
        assertTrue(user.getWindow().getDecorView().findViewWithTag("coupon") != null);
    }

    /**
     * Finds the row by its tag anywhere in the window's view tree and returns the number view
     * inside it; an unknown tag makes findViewWithTag return null, and the chained call then
     * throws.
     */
    private static TextView number(HomeActivity home, String tag) {
        return (TextView) home.getWindow().getDecorView().findViewWithTag(tag).findViewById(R.id.menu_item_number);
    }
}
