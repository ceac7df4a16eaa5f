/*
 * Exercises the home screen's side services under Robolectric against a server started before each
 * test: the daily update check, the migration of old local drafts, push message handling, and the
 * customer service and about pages. Each test builds HomeActivity and then inspects shown dialogs,
 * started intents, posted notifications and values kept in AppPrefs. Tests that look at some other
 * dialog first store the current time as the last check, so the update dialog never appears and
 * never hides the dialog under test. push sends a push message broadcast, and opens returns the
 * intent that a notification launches.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.logIn;
import static com.callarel.vimi.AppTestSupport.openTab;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.fragment.PayingFragment;

import in.alvonix.international.AppPrefs;
import in.alvonix.international.VimiAppImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SideServicesTest {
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
    public void updateCheckRunsAtMostOnceADayAndOpensTheLink() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The update check finishes after the activity's start, so the test waits for its dialog;
        // the message is the update text formatted with version "2.1".
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.common_update_content, "2.1"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is already true is used only to let queued work run before the started
        // activity is read.
        waitUntil(() -> true);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The positive button opens the server's about page through an ACTION_VIEW intent.
        assertEquals(ApiConfig.getBaseUrl() + "/misc/about.html", link.getDataString());

        // within the day a start asks for no check (the time of the last one stays)
        ShadowAlertDialog.reset();
        // A second start within the day leaves the stored check time unchanged, which shows that
        // no new check was made.
        long checked = AppPrefs.getLastCheckTime();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(checked, AppPrefs.getLastCheckTime());
        // Moving the last check back 25 hours (90,000,000 ms), one hour more than a day, makes the
        // next start check again and show the dialog.
        AppPrefs.setLastCheckTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void oldLocalDataIsMigratedAfterThePrompt() throws Exception {
        // Drafts live under the app's external files directory, so external storage has to report
        // as mounted before the old draft is written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        File draft = new File(app.getExternalFilesDir(null), "draft/PhotoCard-1");
        draft.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(draft, "data"));
        out.write("{}".getBytes("UTF-8")); // a draft as versions before 7 kept it
        out.close();
        // Before migration DraftHandler lists nothing, so the draft in the old layout is not read
        // as it stands.
        assertEquals(0, DraftHandler.listDrafts().size());
        VimiAppImpl.getUserStatistic().updateLocal(); // as counted when the app starts with the data there

        // With the last check set to now, the update dialog stays away and the latest dialog is
        // the migration prompt.
        AppPrefs.setLastCheckTime(System.currentTimeMillis());
        Robolectric.buildActivity(HomeActivity.class).setup();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_alert), shadowOf(prompt).getMessage().toString());
        // The prompt cannot be dismissed by cancelling; the positive button is what starts the
        // migration.
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Migration runs in the background; once the draft is listed, the stored version has
        // become 7.
        waitUntil(() -> DraftHandler.listDrafts().size() == 1);
        assertEquals(7, AppPrefs.getVersion());

        ShadowAlertDialog.reset();
        // With the version stored, a later start shows no prompt.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushClientIdIsRegisteredAndMessagesOpenTheirPages() {
        AppPrefs.setLastCheckTime(System.currentTimeMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The push client id is saved in AppPrefs and registered with the server; before any login
        // the server ties it to user -1.
        waitUntil(() -> !AppPrefs.getPushClientId().isEmpty() && server.deviceUser(AppPrefs.getPushClientId()) != null);
        String clientId = AppPrefs.getPushClientId();
        assertEquals(-1, (int) server.deviceUser(clientId));
        HomeActivity user = logIn(openTab(home, "login").getView(), "demo@example.com", "demo1234");
        // The login registers the same client id again, and the server then ties it to user 1.
        waitUntil(() -> server.deviceUser(clientId) == 1);

        NotificationManager manager = (NotificationManager) user.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notes = shadowOf(manager);
        // A type 2 message posts notification 100, whose intent carries the "paying" tab; starting
        // HomeActivity with that intent shows PayingFragment.
        push(user, "{\"type\":2,\"title\":\"Order\",\"description\":\"Waiting for payment\"}");
        Intent tab = opens(notes.getNotification(100));
        assertEquals("paying", tab.getStringExtra("tab_type"));
        HomeActivity paying = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        assertTrue(paying.getFragmentManager().findFragmentById(R.id.home_frame_root) instanceof PayingFragment);

        // A type -1 message carries a url; its notification, 101, opens PageWebView with that url
        // in the "webview_url" extra.
        push(user, "{\"type\":-1,\"title\":\"News\",\"url\":\"" + ApiConfig.getBaseUrl() + "/misc/about.html\"}");
        Intent page = opens(notes.getNotification(101));
        assertEquals(PageWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiConfig.getBaseUrl() + "/misc/about.html", page.getStringExtra("webview_url"));

        // A type 8 message with version_code 7 posts no notification, while version_code 9 posts
        // notification 102; starting HomeActivity with its intent shows the message's description
        // in a dialog.
        push(user, "{\"type\":8,\"version_code\":7,\"description\":\"Same version\",\"url\":\"http://x/old\"}");
        assertNull(notes.getNotification(102));
        push(user, "{\"type\":8,\"version_code\":9,\"description\":\"Version 2.2\",\"url\":\"" + ApiConfig.getBaseUrl() + "/misc/about.html\"}");
        Intent update = opens(notes.getNotification(102));
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(HomeActivity.class, update).setup();
        assertEquals("Version 2.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // logged out, messages are dropped
        AppPrefs.clearPrefs();
        // Cancelling every notification empties the manager's list, so notes.size() counts only
        // what the next push posts.
        manager.cancelAll();
        push(user, "{\"type\":2,\"title\":\"Order\"}");
        assertEquals(0, notes.size());
    }

    @Test
    public void customerServiceOpensWeChatAndAboutShowsTheServersPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_page_custom_service).performClick();
        // The click starts ClientServiceActivity, which is built here from the recorded intent;
        // recreate stands for a rotation.
        ActivityController<ClientServiceActivity> servicePage = Robolectric.buildActivity(ClientServiceActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // rotated, the page holds one service fragment, with its home control
        ClientServiceActivity service = servicePage.recreate().get();
        // After the rotation the frame holds exactly one child, so the service fragment is not
        // added a second time.
        assertEquals(1, ((ViewGroup) service.findViewById(R.id.page_client_service_frame)).getChildCount());
        assertEquals(View.VISIBLE, service.findViewById(R.id.fragment_client_service_home).getVisibility());
        // The WeChat button opens the account's web link through ACTION_VIEW.
        service.findViewById(R.id.frag_client_service_weichat).performClick();
        Intent wechat = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("http://weixin.qq.com/r/ExampleAccountId", wechat.getDataString());
        service.findViewById(R.id.fragment_client_service_home).performClick();
        assertTrue(service.isFinishing());

        // The right-hand control on the home page opens PageWebView on the about page, with the
        // app version and the device added as query parameters.
        home.findViewById(R.id.home_page_right).performClick();
        PageWebView about = Robolectric.buildActivity(PageWebView.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) about.findViewById(R.id.page_webview_web)).getLastLoadedUrl();
        assertEquals(ApiConfig.getBaseUrl() + "/misc/about.html?version=2.0&device=android", url);
        // The same url is read straight from the server to check that the page reflects those
        // parameters.
        InputStream page = new URL(url).openStream();
        assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Your version: 2.0 (android)"));
        page.close();
        about.findViewById(R.id.page_webview_title_bar_back).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Sends the push message broadcast to this package only, with an action code and the payload
     * as bytes, then lets the receiver run before returning.
     */
    private static void push(Context context, String payload) {
        context.sendBroadcast(new Intent("com.igexin.sdk.action.MESSAGE").setPackage(context.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes()));
        waitUntil(() -> true);
    }

    /**
     * A PendingIntent can hold several saved intents; for a stack of activities the last one is
     * the activity on top, so that one is returned.
     */
    private static Intent opens(Notification note) {
        Intent[] intents = shadowOf(note.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }
}
