/*
 * Log-in tests covering the email form on LoginActivity, the same form inside the home screen's
 * login tab, QQ through ShareSDK, and Twitter or Facebook once the package meta-data marks a
 * global build. Each test runs against a local HTTP server started in setUp and stopped in
 * tearDown. The type helper fills the mail and password fields and clicks the button. The title
 * helper finds a menu row by its view tag and reads its text, so the tests can check that rows
 * swap to the account and coupon entries after a log-in. AppPrefs holds the logged-in user between
 * steps, and clearPrefs resets it.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.authorize;
import static com.callarel.vimi.AppTestSupport.logIn;
import static com.callarel.vimi.AppTestSupport.nextHome;
import static com.callarel.vimi.AppTestSupport.openTab;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;

import com.callarel.vimi.fragment.AccountFragment;
import com.callarel.vimi.fragment.PayingFragment;

import in.alvonix.international.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new server per test, stopped in tearDown.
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
    public void emailLogInOnTheCartsLoginScreenAndInTheMenu() {
        // the cart asks for a log-in before the order: LoginActivity answers RESULT_OK, and the
        // cart (when in CartActivity) tells the home screen, whose menu swaps in the user's rows
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The intent is built from the home activity as its context, the way the cart's log-in
        // request would open this screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(home, LoginActivity.class)).setup().get();
        type(login, "demo@example.com", "demo1234");
        // A finishing LoginActivity is the sign of success. The result code is only read after
        // that point.
        waitUntil(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("demo", AppPrefs.getUserName());
        // No CartActivity is involved here, so the test sends the update_login broadcast itself
        // for the home screen's menu to react to.
        home.sendBroadcast(new Intent("in.alvonix.international.update_login"));
        // The condition is true from the start, so this call is only made for waitUntil's own run
        // before it checks, which lets the broadcast be handled before the menu rows are read.
        waitUntil(() -> true);
        // The row keeps its "login" tag while its title changes to the account entry, and tapping
        // it now opens AccountFragment.
        assertEquals(home.getString(R.string.menu_account), title(home, "login"));
        assertTrue(openTab(home, "login") instanceof AccountFragment);
        assertTrue(openTab(home, "paying") instanceof PayingFragment);
        assertEquals(home.getString(R.string.menu_coupon), title(home, "coupon"));

        // Clearing the prefs logs the user out, so the second half starts from a fresh home screen
        // that shows the log-in row again.
        AppPrefs.clearPrefs();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This time the form inside the home screen's login tab is used. logIn returns the
        // HomeActivity that follows. Its row tagged "home" is then expected to read as the account
        // entry.
        HomeActivity user = logIn(openTab(home, "login").getView(), "demo@example.com", "demo1234");
        assertEquals("demo", AppPrefs.getUserName());
        assertEquals(user.getString(R.string.menu_account), title(user, "home"));
        assertEquals(user.getString(R.string.menu_coupon), title(user, "coupon"));
    }

    @Test
    public void emailLogInChecksTheInputAndShowsTheFailures() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds the mail, the password and the toast expected for them. They check, in
        // order, an empty mail, an empty password, a mail without an @, and a password the server
        // refuses.
        Object[][] cases = {
                {"", "demo1234", R.string.mail_empty_warning},
                {"demo@example.com", "", R.string.passwd_empty_warning},
                {"example.com", "demo1234", R.string.mail_format_error},
                {"demo@example.com", "wrong", R.string.login_failed}};
        for (Object[] c : cases) {
            // The toast record is reset each time so the wait below only passes on this case's
            // toast and not the last one.
            ShadowToast.reset();
            type(login, (String) c[0], (String) c[1]);
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(login.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        // no answer from the server
        server.stop();
        ShadowToast.reset();
        type(login, "demo@example.com", "demo1234");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AppPrefs.isUserLoggedIn());
    }

    @Test
    public void qqLogInGoesThroughTheShareSdkThenTheServer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View tab = openTab(home, "login").getView();
        // In the default build only QQ is offered. The Facebook and Twitter buttons are gone.
        assertEquals(View.GONE, tab.findViewById(R.id.login_facebook).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.login_twitter).getVisibility());
        tab.findViewById(R.id.login_qq).performClick();
        // The pending platform authorization is answered through authorize(true), and nextHome
        // gives the home screen shown after the server log-in.
        authorize(true);
        HomeActivity user = nextHome(home);
        // The stored user name is expected to be the nickname saved in QZone's platform db.
        assertEquals(db(home, QZone.NAME).get("nickname"), AppPrefs.getUserName());
        assertTrue(AppPrefs.isQqLogin());
        assertEquals(user.getString(R.string.menu_account), title(user, "home"));
    }

    @Test
    public void globalBuildLogsInWithFacebookOrTwitter() {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // Setting the "local" meta-data to "global" on the package info changes the build mode for
        // every HomeActivity created after this line. It is set once, before the loop.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("local", "global");
        // Each pair holds a platform name and its button id. Twitter is tried first, then
        // Facebook.
        for (Object[] site : new Object[][] {{Twitter.NAME, R.id.login_twitter}, {Facebook.NAME, R.id.login_facebook}}) {
            // Clearing the prefs on each pass logs out the previous platform's user, so the login
            // tab is shown again.
            AppPrefs.clearPrefs();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View tab = openTab(home, "login").getView();
            assertEquals(View.GONE, tab.findViewById(R.id.login_qq).getVisibility());
            tab.findViewById((Integer) site[1]).performClick();
            authorize(true);
            nextHome(home);
            assertEquals(db(home, (String) site[0]).get("nickname"), AppPrefs.getUserName());
        }
        // The db is looked up by platform name, so reading it through the plain activity gives the
        // same Facebook token that the log-in saved under "facebook_token".
        assertEquals(db(app, Facebook.NAME).getToken(), AppPrefs.getPrefs().getString("facebook_token", null));
    }

    private static PlatformDb db(Activity activity, String name) {
        return ShareSDK.getPlatform(activity, name).getDb();
    }

    /**
     * Searches the whole decor view for the first view with this tag. It throws a
     * NullPointerException if no row carries the tag.
     */
    private static String title(HomeActivity home, String tag) {
        View row = home.getWindow().getDecorView().findViewWithTag(tag);
        return ((TextView) row.findViewById(R.id.menu_item_title)).getText().toString();
    }

    private static void type(Activity login, String mail, String password) {
        ((EditText) login.findViewById(R.id.login_mail)).setText(mail);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }
}
