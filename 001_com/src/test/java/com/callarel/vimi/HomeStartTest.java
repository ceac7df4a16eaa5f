package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarel.vimi.view.MenuSection;

import in.alvonix.international.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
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
        waitUntil(() -> banner.getAdapter().getCount() > 0 && AppPrefs.getDiscount("photocard") > 0);
        // the prices of ProductMetaData, as the product pages read them
        assertEquals(19f, AppPrefs.getDiscount("photocard"), 0.001);
        assertEquals(69f, AppPrefs.getOrigin("simplephoto6"), 0.001);

        home.findViewById(R.id.home_frame_menu_btn).performClick();
        waitUntil(() -> menuTitles(home.getWindow().getDecorView()).size() > 0);
        List<String> titles = menuTitles(home.getWindow().getDecorView());
        assertTrue(titles.toString(), titles.contains(home.getString(R.string.menu_home)));
        assertTrue(titles.contains(home.getString(R.string.menu_cart)));
        assertTrue(titles.contains(home.getString(R.string.menu_login)));
        assertTrue(titles.contains(home.getString(R.string.menu_client_service)));
    }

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
