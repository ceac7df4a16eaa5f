/*
 * Drives the app's coupon, order, cart and Instagram screens in Robolectric against a local HTTP
 * server and the share SDK, and checks the screens, the share records the server keeps and the
 * results activities hand back. Each test starts a fresh server in setUp and reads its recorded
 * shares through assertShare, which indexes them in arrival order. Activities are built one at a
 * time from the intents their predecessors queued, so each test follows a user's path screen by
 * screen. Asynchronous loads are awaited with waitUntil rather than by idling a looper once.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.authorize;
import static com.callarel.vimi.AppTestSupport.book;
import static com.callarel.vimi.AppTestSupport.click;
import static com.callarel.vimi.AppTestSupport.cover;
import static com.callarel.vimi.AppTestSupport.logIn;
import static com.callarel.vimi.AppTestSupport.next;
import static com.callarel.vimi.AppTestSupport.openTab;
import static com.callarel.vimi.AppTestSupport.row;
import static com.callarel.vimi.AppTestSupport.text;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.AuthorizeActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.fragment.CouponFragment;
import com.callarel.vimi.fragment.LoginFragment;
import com.callarel.vimi.util.AppUtils;

import in.alvonix.auth.InstaAuth;
import in.alvonix.gallery.GalleryActivity;
import in.alvonix.gallery.MediaItem;
import in.alvonix.international.AppPrefs;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerStandIn;

/** Coupons, sharing and the Instagram tab, against the server and share-SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponShareTest {
    /**
     * Set per test by setUp and stopped by tearDown; shares() lists the share reports it received,
     * oldest first.
     */
    private ServerStandIn server;
    /**
     * Used to read string resources and to query the package manager, so expected texts follow the
     * app's own resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so share counts and bound coupons start from the server's
        // initial data each time.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failing test as well, so a server is never left running into the
        // next test.
        server.stop();
    }

    /**
     * Covers the coupon deep link signed out and signed in, binding codes of two types and a
     * refused one, and picking a coupon for a payment.
     */
    @Test
    public void couponLinkBindsItsCodeWhenLoggedInAndAsksForALogInOtherwise() throws Exception {
        // the shared coupon page carries the link, and the link opens EntryActivity
        String page = new Scanner(new URL(ApiConfig.getBaseUrl() + "/misc/share_coupons.html?coupon=GIFT20A").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // Captures the first href whose value starts with the vimi scheme, up to the closing
        // quote.
        Matcher link = Pattern.compile("href=\"(vimi://[^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // ACTION_VIEW with CATEGORY_BROWSABLE is what a browser sends for a tapped link, so
        // resolving it checks the manifest's intent filter.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1))).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(EntryActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // Not yet signed in, the entry screen shows the log-in toast, opens the home screen and
        // finishes itself.
        EntryActivity out = Robolectric.buildActivity(EntryActivity.class, view).setup().get();
        assertEquals(app.getString(R.string.common_need_login), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so later calls see the following
        // one.
        assertEquals(HomeActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertTrue(out.isFinishing());

        // Signs in before building a second entry activity from the same link intent.
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        EntryActivity in = Robolectric.buildActivity(EntryActivity.class, view).setup().get();
        assertTrue(in.isFinishing());
        // The first intent taken is the coupon list with the code extra; the home screen's intent
        // is taken next.
        Intent next = shadowOf(in).getNextStartedActivity(); // the coupon list, over its parent the home screen
        assertEquals("GIFT20A", next.getStringExtra("code"));
        assertEquals(HomeActivity.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
        // With GIFT20A bound the list has three rows: a header at 0 and the code's title at row 2.
        ListView list = couponList(next, 3);
        assertEquals("Cash coupons", text(row(list, 0), R.id.item_coupon_category_name));
        assertEquals(app.getString(R.string.coupon_item_name) + ": GIFT20A", text(row(list, 2), R.id.item_coupon_title));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.item_coupon_share).getVisibility());

        // a code of another type comes under its own header; a refused code binds nothing
        list = couponList(new Intent(next).putExtra("code", "HALF50"), 5);
        // HALF50 goes under its own header at row 0 with its row at 1, and the cash header moves
        // down to row 2.
        assertEquals("Discount coupons", text(row(list, 0), R.id.item_coupon_category_name));
        assertEquals(app.getString(R.string.coupon_item_name) + ": HALF50", text(row(list, 1), R.id.item_coupon_title));
        assertEquals("Cash coupons", text(row(list, 2), R.id.item_coupon_category_name));
        // The count stays at five, as after HALF50 was bound, so the refused INVALID10 adds no
        // row.
        couponList(new Intent(next).putExtra("code", "INVALID10"), 5);

        // chosen for a payment, a row has no share button and its tap returns the code
        Intent pick = new Intent(app, CouponListActivity.class).putExtra("page_from", "PayActivity");
        CouponListActivity pay = Robolectric.buildActivity(CouponListActivity.class, pick).setup().get();
        ListView payList = pay.findViewById(R.id.page_coupon_list);
        // The five rows come from the server; HALF50 bound earlier is now row 1 with no code extra
        // given.
        waitUntil(() -> payList.getAdapter().getCount() == 5);
        assertEquals(View.GONE, row(payList, 1).findViewById(R.id.item_coupon_share).getVisibility());
        // Tapping the content area, not the share button, finishes the list with the chosen code
        // as its result.
        row(payList, 1).findViewById(R.id.item_coupon_content).performClick();
        waitUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("HALF50", shadowOf(pay).getResultIntent().getStringExtra("coupon"));
    }

    /**
     * Shares a coupon on Weibo through the text page, with its friend list and length rules, then
     * on WeChat from the coupon tab.
     */
    @Test
    public void couponSharedOnWeiboThroughTheTextPageIsRecordedWithItsTextAndOnWechatDirectly() throws Exception {
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The account panel's coupon entry starts the list for a result, so the intent is taken
        // from the for-result queue.
        openTab(home, "home").getView().findViewById(R.id.fragment_account_coupon).performClick();
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ListView list = coupons.findViewById(R.id.page_coupon_list);
        // Two rows for this account: a header and the DEMO20 coupon.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Item indexes follow the share menu's order.
        shareMenu(row(list, 1).findViewById(R.id.item_coupon_share)).clickOnItem(2); // Sina Weibo
        // Weibo does not post at once; it opens the text page with the platform name in the name
        // extra.
        Intent write = shadowOf(coupons).getNextStartedActivity();
        assertEquals(SinaWeibo.NAME, write.getStringExtra("name"));
        InputActivity input = Robolectric.buildActivity(InputActivity.class, write).setup().get();
        EditText edit = input.findViewById(R.id.activity_input_edit);
        String url = ApiConfig.getBaseUrl() + "/misc/share_coupons.html?coupon=DEMO20";
        // The text is prefilled from the cash-coupon string resource with amount, code and
        // share-page link.
        assertEquals(app.getString(R.string.share_coupon_cash_content, "20", "DEMO20", url), edit.getText().toString());
        // The counter shows the current length over the 140 limit.
        assertEquals(edit.length() + "/140", text(input, R.id.activity_input_info));

        // @, typed or tapped, opens the platform's friend list (the stand-in's account has no friends)
        String text = edit.getText().toString();
        // A typed @ is taken out of the text again and opens the friend list for a result instead.
        edit.getText().append("@");
        assertEquals(text, edit.getText().toString());
        assertEquals(FollowListActivity.class.getName(), shadowOf(input).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The @ button opens the same friend list, carrying the platform name.
        input.findViewById(R.id.activity_input_at).performClick();
        Intent friends = shadowOf(input).getNextStartedActivityForResult().intent;
        assertEquals(SinaWeibo.NAME, friends.getStringExtra("name"));
        FollowListActivity follow = Robolectric.buildActivity(FollowListActivity.class, friends).setup().get();
        ListView friendList = follow.findViewById(R.id.activity_followlist_list);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the friend list's progress
        // The right-hand button returns from the list; with no friends nothing is picked.
        follow.findViewById(R.id.activity_followlist_right).performClick();
        assertEquals(0, friendList.getCount());
        // Hands the friend list's result back to the text page; with no pick the text stays as it
        // was.
        shadowOf(input).receiveResult(friends, shadowOf(follow).getResultCode(), shadowOf(follow).getResultIntent());
        assertEquals(text, edit.getText().toString());

        // Weibo takes at most 140 characters
        edit.setText(new String(new char[141]).replace('\0', 'x'));
        assertEquals("141/140", text(input, R.id.activity_input_info));
        // Over the limit, sending shows the length toast and starts no progress dialog.
        input.findViewById(R.id.activity_input_right).performClick();
        assertEquals(app.getString(R.string.share_max_length_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the share's progress
        // Empty text is refused the same way, with its own hint.
        edit.setText("");
        input.findViewById(R.id.activity_input_right).performClick();
        assertEquals(app.getString(R.string.share_empty_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Valid text is sent; the page finishes, toasts success and the server records the edited
        // text.
        edit.setText("A 20 off coupon for you: DEMO20");
        input.findViewById(R.id.activity_input_right).performClick();
        waitUntil(input::isFinishing);
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertShare(0, "share_coupon", "weibo", "DEMO20", "A 20 off coupon for you: DEMO20");

        // the coupon tab shares the same way; WeChat goes straight through the share SDK
        CouponFragment tab = (CouponFragment) openTab(home, "coupon");
        // The tab lists the same two rows as the coupon page.
        ListView tabList = tab.getView().findViewById(R.id.fragment_coupon_list);
        waitUntil(() -> tabList.getAdapter().getCount() == 2);
        // Item 0 is WeChat, which posts with no text page, so the test waits for the second server
        // record.
        shareMenu(row(tabList, 1).findViewById(R.id.item_coupon_share)).clickOnItem(0);
        waitUntil(() -> server.shares().size() == 2);
        // The recorded content is the fixed comment string built from amount, code and link, not
        // anything typed.
        assertShare(1, "share_coupon", "weixin", "DEMO20", app.getString(R.string.share_coupon_cash_qzonecomment, "20", "DEMO20", url));
    }

    /**
     * Checks that binding the last row of a page while the next page is pending asks the platform
     * for it only once.
     */
    @Test
    public void friendListAsksForTheNextPageOnceWhileItIsPending() {
        // No log-in is needed; only the Weibo platform's friend list is used.
        FollowListActivity follow = Robolectric.buildActivity(FollowListActivity.class,
                new Intent(app, FollowListActivity.class).putExtra("name", SinaWeibo.NAME)).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the stand-in's empty first page
        Platform weibo = ShareSDK.getPlatform(app, SinaWeibo.NAME);
        // The listener the friend list installed on the platform, kept so a page can be fed to it
        // directly.
        PlatformActionListener adapter = weibo.getPlatformActionListener();
        List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        // Records only the names of platforms whose requests complete.
        PlatformActionListener held = new PlatformActionListener() { // keeps the answers from the list
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                answers.add(plat.getName());
            }
            public void onError(Platform plat, int action, Throwable t) {
            }
            public void onCancel(Platform plat, int action) {
            }
        };
        // From here, Weibo answers reach this listener instead of the list, so each later page
        // request is counted.
        weibo.setPlatformActionListener(held);
        // a page of 20 of the account's 40 friends; drawing its last row twice asks for page 1 once
        ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
        // Twenty users with ids 0 to 19, one page's worth.
        for (int i = 0; i < 20; i++) {
            HashMap<String, Object> user = new HashMap<String, Object>();
            user.put("id", i);
            users.add(user);
        }
        HashMap<String, Object> page = new HashMap<String, Object>();
        page.put("users", users);
        // A total of 40 against 20 shown tells the list another page remains.
        page.put("total_number", 40);
        // Delivers the page to the list's own listener as a completed platform answer.
        adapter.onComplete(weibo, 2, page);
        ListView friendList = follow.findViewById(R.id.activity_followlist_list);
        waitUntil(() -> friendList.getCount() == 20);
        // Binding the last row twice simulates scrolling onto it again before the next page has
        // arrived.
        row(friendList, 19);
        row(friendList, 19);
        Platform twitter = ShareSDK.getPlatform(app, Twitter.NAME); // answered after the requests before it
        twitter.setPlatformActionListener(held);
        // Its answer is a marker: once it arrives, any Weibo page request made before it has been
        // answered too.
        twitter.listFriend(20, 0, null);
        waitUntil(() -> answers.contains(Twitter.NAME));
        // Exactly one Weibo answer means the second binding of row 19 sent no request.
        assertEquals(1, Collections.frequency(answers, SinaWeibo.NAME));
    }

    /**
     * Shares a paid order to WeChat Moments and to Weibo with a composed image, then shares a cart
     * under its own id.
     */
    @Test
    public void orderShareComposesItsCoverInTheFrameAndCartSharesAreRecorded() throws Exception {
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openTab(home, "paid");
        ListView orders = home.findViewById(R.id.fragment_order_list);
        // The adapter is null until the order list has loaded, hence both checks.
        waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        View order = row(orders, 0);
        // The first product view of the order stores its cover bitmap in its tag once that is
        // fetched.
        View product = ((ViewGroup) order.findViewById(R.id.item_order_product_list)).getChildAt(0);
        waitUntil(() -> product.getTag() != null); // its cover, from the server's storage
        Bitmap cover = (Bitmap) product.getTag();
        // Keeps only the digits of the shown order id, so "Order #12345" becomes "12345", the
        // share id the server records.
        String id = text(order, R.id.item_order_id).replaceAll("\\D", "");

        // The menu carries the share guide as its title.
        ShadowAlertDialog menu = shareMenu(order.findViewById(R.id.item_order_share));
        assertEquals(app.getString(R.string.share_guide), menu.getTitle());
        // Moments posts directly and is recorded with the fixed order comment.
        menu.clickOnItem(1); // WeChat Moments
        waitUntil(() -> server.shares().size() == 1);
        assertShare(0, "share_order", "weixin-moment", id, app.getString(R.string.share_order_book_qzonecomment));
        // Weibo instead starts an activity whose bitmap extra holds the composed share image.
        shareMenu(order.findViewById(R.id.item_order_share)).clickOnItem(2); // Sina Weibo, with the image
        Bitmap image = shadowOf(home).getNextStartedActivity().getParcelableExtra("bitmap");
        // The composed image is 320 by 542 pixels.
        assertEquals(320, image.getWidth());
        assertEquals(542, image.getHeight());
        // The cover's centre pixel must appear at (160, 160) in the composed image.
        assertClose(cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2), image.getPixel(160, 160)); // the cover, in the book frame's window
        // A second sample, at (10, 400), must match a fixed colour.
        assertClose(0xFFC8A27A, image.getPixel(10, 400));

        // a cart is shared under an id of its own
        assertTrue(CartHandler.createCart(book(2), cover(), null));
        CartActivity cartPage = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView carts = cartPage.findViewById(R.id.fragment_cart_list);
        // Two cart rows after the one just created.
        waitUntil(() -> carts.getAdapter() != null && carts.getAdapter().getCount() == 2);
        shareMenu(row(carts, 0).findViewById(R.id.item_cart_share)).clickOnItem(1);
        waitUntil(() -> server.shares().size() == 2);
        // A cart's share id is the MD5 of the user id followed by the cart's name, read back from
        // the first stored cart.
        assertShare(1, "share_order", "weixin-moment",
                AppUtils.md5(AppPrefs.getUserId() + CartHandler.listCarts().get(0).getCartName()),
                app.getString(R.string.share_order_book_qzonecomment));
    }

    /**
     * Signs in with QQ, checks the title bar the app's adapter lays out on the authorize page, and
     * checks that backing out cancels the log-in.
     */
    @Test
    public void authorizePageRunsTheAppsAdapterAndItsBackCancelsTheLogIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginFragment login = (LoginFragment) openTab(home, "login");
        // The QQ button starts a log-in, shown by its progress dialog, before the authorize page
        // opens.
        login.getView().findViewById(R.id.login_qq).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the log-in's progress
        // authorize(false) yields the share SDK's authorize activity for the pending request.
        AuthorizeActivity page = authorize(false);
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        // The title bar is the first child of the content's first child; its second child is
        // hidden and its third holds the centred platform name.
        ViewGroup title = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, title.getChildAt(1).getVisibility()); // ShareAuthorizeAdapter's title bar
        assertEquals(QZone.NAME, ((TextView) title.getChildAt(2)).getText().toString());
        assertEquals(Gravity.CENTER, ((TextView) title.getChildAt(2)).getGravity());
        // the adapter gives the cancel of the authorization back to the log-in, whose listener it restores
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An identity check: the platform's listener must be the log-in fragment itself once the
        // cancel is handled.
        assertTrue(ShareSDK.getPlatform(app, QZone.NAME).getPlatformActionListener() == login);
        // After the cancel the platform holds no valid authorization and the app is still signed
        // out.
        assertFalse(ShareSDK.getPlatform(app, QZone.NAME).isValid());
        assertFalse(AppPrefs.isUserLoggedIn());
    }

    /**
     * Walks from the photo card to the Instagram tab, signs in through the web page, lists the
     * photos and then tries a refused token.
     */
    @Test
    public void instagramTabSignsInAtTheStandInAndListsItsPhotos() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The photo card opens the intro, whose start button opens the gallery.
        home.findViewById(R.id.home_page_photo_card).performClick();
        PBIntroActivity intro = Robolectric.buildActivity(PBIntroActivity.class, next(home, PBIntroActivity.class)).setup().get();
        intro.findViewById(R.id.view_intro_start_create).performClick();
        Intent galleryIntent = next(intro, GalleryActivity.class);
        GalleryActivity gallery = instagramTab(galleryIntent);
        // The log-in button starts the Instagram sign-in activity for a result.
        gallery.findViewById(R.id.frag_instagram_login_button).performClick();
        Intent signIn = shadowOf(gallery).getNextStartedActivityForResult().intent;
        InstaAuth auth = Robolectric.buildActivity(InstaAuth.class, signIn).setup().get();

        // the page the WebView loads names the client; its confirm link redirects with a token, as the page would
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        // The address the WebView last loaded, fetched here over HTTP since Robolectric's WebView
        // renders nothing.
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        // The \\A delimiter makes Scanner return the whole stream as one token.
        String html = new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("Authorize vimi-standin"));
        // Captures the href of the link whose text starts with Authorize.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">Authorize").matcher(html);
        assertTrue(link.find());
        // Undoes the HTML escaping of & in the attribute and resolves the link against the page
        // address.
        HttpURLConnection confirm = (HttpURLConnection) new URL(page, link.group(1).replace("&amp;", "&")).openConnection();
        // Redirects are not followed, so the Location header with the token stays readable.
        confirm.setInstanceFollowRedirects(false);
        // The WebViewClient must claim the redirect address, returning true, which sets the
        // sign-in's result.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, confirm.getHeaderField("Location")));
        // Delivers the sign-in's result code to the gallery as Android would on return.
        shadowOf(gallery).receiveResult(signIn, shadowOf(auth).getResultCode(), null);

        // three photos of the stand-in's account; its video is left out
        GridView grid = gallery.findViewById(R.id.frag_instagram_grid);
        // Waits for any items, then requires exactly three.
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.frag_instagram_progress).getVisibility());
        // signed in once more, the tab loads its media again: still the three photos
        boolean[] reloaded = {false};
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // A second RESULT_OK from the sign-in makes the tab load its media again; the observer
        // sees the change.
        shadowOf(gallery).receiveResult(signIn, Activity.RESULT_OK, null);
        waitUntil(() -> reloaded[0]);
        assertEquals(3, grid.getAdapter().getCount());
        ImageView thumb = (ImageView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
        // Decoding the served thumbnail with RGB_565 lets sameAs compare bitmaps pixel for pixel.
        BitmapFactory.Options rgb565 = new BitmapFactory.Options();
        rgb565.inPreferredConfig = Bitmap.Config.RGB_565; // as the loader decodes
        Bitmap served = BitmapFactory.decodeStream(new URL(((MediaItem) grid.getAdapter().getItem(0)).getThumbUri()).openStream(), null, rgb565);
        assertTrue(served.sameAs(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
        // Tapping the second cell opens the preview, whose title is formatted with 1 and 23.
        click(grid, 1);
        assertEquals(gallery.getString(R.string.preview_title_format, 1, 23), text(gallery.findViewById(R.id.gallery_preview), R.id.gallery_preview_title));

        // a token the stand-in refuses: Instagram's error answer, and the tab keeps its progress view
        AppPrefs.setInstagramToken("expired");
        GalleryActivity refused = instagramTab(galleryIntent);
        RequestParams params = new RequestParams();
        params.put("access_token", "expired");
        int[] status = {0};
        // Sends the media request directly with the same token to wait until the server has
        // answered it with 400.
        ApiClient.getInstance().request(ApiConfig.getInstagramApiUrl() + "/v1/users/self/media/recent/?", "GET", params, new ApiCallback() {
            public void onFailed(int code) {
                status[0] = code;
            }
        }, null);
        waitUntil(() -> status[0] == 400);
        // After the refusal the tab still shows its progress view and keeps the grid hidden.
        assertEquals(View.VISIBLE, refused.findViewById(R.id.frag_instagram_progress).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.frag_instagram_grid).getVisibility());
    }

    /**
     * Builds a gallery from the intent and switches to its Instagram tab.
     */
    private static GalleryActivity instagramTab(Intent intent) {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ((ViewGroup) gallery.findViewById(R.id.gallery_navi_title)).getChildAt(1).performClick();
        // Idling the main looper runs the posted work of the tab switch before the gallery is
        // returned.
        shadowOf(gallery.getMainLooper()).idle();
        return gallery;
    }

    /** Taps a row's share button; returns the share menu it opens. */
    private static ShadowAlertDialog shareMenu(View share) {
        // The menu is shown from posted work, so the looper is idled before the latest dialog is
        // read.
        share.performClick();
        shadowOf(share.getContext().getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Builds a coupon list from the intent and waits until the adapter holds the given number of
     * rows.
     */
    private ListView couponList(Intent intent, int rows) {
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
        ListView list = coupons.findViewById(R.id.page_coupon_list);
        waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Checks one server share record by index in arrival order, including that it belongs to the
     * signed-in user.
     */
    private void assertShare(int index, String type, String site, String id, String content) {
        Map<String, Object> share = server.shares().get(index);
        assertEquals(AppPrefs.getUserId(), share.get("user_id"));
        assertEquals(type, share.get("share_type"));
        assertEquals(site, share.get("share_site"));
        assertEquals(id, share.get("share_id"));
        assertEquals(content, share.get("content"));
    }

    /** Colours equal but for the share image's 4 bits a channel. */
    private static void assertClose(int expected, int actual) {
        // Shifts of 0, 8, 16 and 24 test blue, green, red and alpha in turn; the mask drops the
        // bits above each channel.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 17);
        }
    }
}
