/*
 * Robolectric tests of the account tab, each run against a local server started before it and
 * stopped after. Most tests log in the demo user through the login tab and open the home tab. Row
 * taps are then checked for the screens they start, Weibo and QZone binding and unbinding through
 * the share SDK, and logout resetting the menu and the QZone binding. One test logs in with QQ and
 * checks that QZone cannot be unbound. Another drives the Instagram sign-in page, InstaAuth,
 * through refused and accepted redirects.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.authorize;
import static com.callarel.vimi.AppTestSupport.logIn;
import static com.callarel.vimi.AppTestSupport.nextHome;
import static com.callarel.vimi.AppTestSupport.openTab;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.callarel.vimi.api.ApiConfig;

import in.alvonix.auth.InstaAuth;
import in.alvonix.international.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ServerStandIn server;
    private HomeActivity user;
    private View account;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openAccount() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // logIn and nextHome both return the HomeActivity that follows, so later taps go to the
        // new screen, not the original one.
        user = logIn(openTab(home, "login").getView(), "demo@example.com", "demo1234");
        account = openTab(user, "home").getView();
    }

    @Test
    public void rowsOpenTheirScreensAndLogOutBringsBackTheLoginRows() {
        openAccount();
        account.findViewById(R.id.fragment_account_address).performClick();
        // The address row starts AddressManager plainly, while the coupon row starts
        // CouponListActivity for a result.
        assertEquals(AddressManager.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.fragment_account_coupon).performClick();
        assertEquals(CouponListActivity.class.getName(),
                shadowOf(user).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // QZone is bound before logging out so the test can show that logout also leaves the
        // platform unauthorized.
        bind(R.id.fragment_account_qzone, R.id.frag_account_qzone_sync, QZone.NAME);
        account.findViewById(R.id.logout_button).performClick();
        HomeActivity out = nextHome(user);
        assertFalse(AppPrefs.isUserLoggedIn());
        assertEquals(7, AppPrefs.getVersion());
        assertFalse(platform(QZone.NAME).isValid());
        // The menu item tagged "login" shows the login title again, and the coupon item tagged
        // "coupon" is gone.
        View login = out.getWindow().getDecorView().findViewWithTag("login");
        assertEquals(out.getString(R.string.menu_login), ((TextView) login.findViewById(R.id.menu_item_title)).getText().toString());
        assertNull(out.getWindow().getDecorView().findViewWithTag("coupon"));
    }

    @Test
    public void weiboAndQzoneBindAndUnbind() {
        openAccount();
        // Each pair holds a tappable row and its status text, matched by index to the platform
        // names below.
        int[][] rows = {{R.id.fragment_account_weibo, R.id.frag_account_weibo_sync}, {R.id.fragment_account_qzone, R.id.frag_account_qzone_sync}};
        String[] names = {SinaWeibo.NAME, QZone.NAME};
        for (int i = 0; i < 2; i++) {
            TextView sync = account.findViewById(rows[i][1]);
            assertEquals(user.getString(R.string.unbind), sync.getText().toString());
            bind(rows[i][0], rows[i][1], names[i]);
            // Tapping a bound row asks for confirmation; after OK the status goes back to the
            // unbind label and the platform is no longer valid.
            account.findViewById(rows[i][0]).performClick();
            confirm();
            assertEquals(user.getString(R.string.unbind), sync.getText().toString());
            assertFalse(platform(names[i]).isValid());
        }
    }

    @Test
    public void qzoneStaysBoundWhileLoggedInWithQq() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Logging in through the QQ button with an approved authorization binds QZone, whose row
        // then shows the account nickname.
        openTab(home, "login").getView().findViewById(R.id.login_qq).performClick();
        authorize(true);
        user = nextHome(home);
        account = openTab(user, "home").getView();
        TextView sync = account.findViewById(R.id.frag_account_qzone_sync);
        assertEquals(platform(QZone.NAME).getDb().get("nickname"), sync.getText().toString());
        account.findViewById(R.id.fragment_account_qzone).performClick();
        // The unbind is refused with a toast while the session came from QQ, and the platform
        // stays valid.
        assertEquals(user.getString(R.string.qq_unbind_error), ShadowToast.getTextOfLatestToast());
        assertTrue(platform(QZone.NAME).isValid());
    }

    @Test
    public void instagramBindsThroughItsSignInPageAndUnbinds() {
        openAccount();
        TextView sync = account.findViewById(R.id.frag_account_instgram_sync);
        account.findViewById(R.id.fragment_account_instgram).performClick();
        Intent request = shadowOf(user).getNextStartedActivityForResult().intent;
        // The sign-in screen is started for a result with an orientation extra of 1.
        assertEquals(1, request.getIntExtra("orientation", -1));

        // a refused sign-in keeps no token; the sign-in page's redirect carries the token
        assertEquals(Activity.RESULT_CANCELED, signIn(request, "com.callarel.vimi://instagram?error=access_denied"));
        assertNull(AppPrefs.getInstagramToken());
        assertEquals(Activity.RESULT_OK, signIn(request, "com.callarel.vimi://instagram#access_token=tok123"));
        assertEquals("tok123", AppPrefs.getInstagramToken());
        // The accepted result is handed back to the account screen, as the system would, so the
        // row shows the bound label.
        shadowOf(user).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(user.getString(R.string.binded), sync.getText().toString());

        account.findViewById(R.id.fragment_account_instgram).performClick();
        confirm();
        assertEquals(user.getString(R.string.unbind), sync.getText().toString());
        // After unbinding, the stored token is an empty string, while the refused sign-in above
        // left it null.
        assertEquals("", AppPrefs.getInstagramToken());
    }

    private int signIn(Intent request, String redirect) {
        // The sign-in page is built from the request intent; its WebView is the first child of the
        // content view.
        InstaAuth auth = Robolectric.buildActivity(InstaAuth.class, request).setup().get();
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiConfig.getInstagramAuthorizeUrl() + "?client_id=vimi-standin&"));
        // The redirect must be intercepted by the page's WebViewClient, which finishes the
        // activity; the result code tells a refusal from a token.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertTrue(auth.isFinishing());
        return shadowOf(auth).getResultCode();
    }

    /** Taps an unbound row: the share SDK signs in, and the row shows the account's nickname. */
    private void bind(int row, int syncText, String name) {
        account.findViewById(row).performClick();
        authorize(true);
        final TextView sync = account.findViewById(syncText);
        // Sign-in and the nickname update do not finish inside the click, so the check is repeated
        // until both the platform and the label agree.
        waitUntil(() -> platform(name).isValid() && sync.getText().toString().equals(platform(name).getDb().get("nickname")));
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /**
     * Looks the platform up through the share SDK, with the logged-in HomeActivity as context.
     */
    private Platform platform(String name) {
        return ShareSDK.getPlatform(user, name);
    }
}
