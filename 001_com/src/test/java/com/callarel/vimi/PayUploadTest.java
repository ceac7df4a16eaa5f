/*
 * Tests of payment, coupons, the upload of an order's print files, and the paid and unpaid order
 * lists, run against a local HTTP server started and stopped around each test. A typical test logs
 * in, places an order through the AppTestSupport helpers, and drives the pay, success, list or
 * express screens. It then reads the result back from the server with orderState and storedKeys,
 * and from the device with OrderStorage.isOrderAbsent. The upload service only runs where a test
 * starts it, through uploadService or the boot broadcast. That is how the tests separate orders
 * waiting on the device from uploaded ones. Native graphics mode gives bitmaps their real sizes,
 * which the cover-width check depends on.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.book;
import static com.callarel.vimi.AppTestSupport.cover;
import static com.callarel.vimi.AppTestSupport.logIn;
import static com.callarel.vimi.AppTestSupport.names;
import static com.callarel.vimi.AppTestSupport.openTab;
import static com.callarel.vimi.AppTestSupport.placeOrder;
import static com.callarel.vimi.AppTestSupport.row;
import static com.callarel.vimi.AppTestSupport.text;
import static com.callarel.vimi.AppTestSupport.uploadService;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.cart.OrderStorage;
import com.callarel.vimi.model.Cart;
import com.callarel.vimi.service.UploadService;

import in.alvonix.international.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerStandIn;

/** Payment, the upload of the print files, and the order lists, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayUploadTest {
    private ServerStandIn server;
    /**
     * JUnit makes a new instance for each test, so this holds that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderPaidAtZeroWithACouponHasAllItsFilesUploadedAndIsProcessing() throws Exception {
        // This logIn overload takes the API to call: Login for the seeded demo user, or Signup in
        // the coupon test to make a new one.
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); // OnBootReceiver starts the upload service
        // The service is peeked at first, so the wait does not use it up. The get on the next line
        // then takes it from the queue.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("VIMI.START", start.getAction());
        uploadService(start);
        Intent payIntent = placeOrder();
        // The order id comes from the OrderObj in the pay intent and is used later to ask the
        // server and OrderStorage about this order.
        int id = ((OrderObj) payIntent.getParcelableExtra("order_obj")).orderId;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        assertEquals("Demo User", text(pay, R.id.header_address_recipient));
        assertEquals("上海 徐汇区", text(pay, R.id.header_address_region));
        View product = row((ListView) pay.findViewById(R.id.page_pay_list), 2); // after the coupon and address headers
        assertEquals(240, ((BitmapDrawable) ((ImageView) product.findViewById(R.id.item_order_product_cover)).getDrawable()).getBitmap().getWidth()); // the cart's cover, not the default icon
        assertEquals("¥49.00", text(product, R.id.item_order_product_price));
        assertEquals("¥10.00", text(pay, R.id.footer_confirm_order_express_price));
        // The ¥49.00 product plus ¥10.00 express gives ¥59.00. A non-zero total shows the client
        // pay button and hides complete.
        assertEquals("¥59.00", text(pay, R.id.page_pay_total_price));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.page_pay_client_pay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.page_pay_complete).getVisibility());

        // the service uploads the new order's files at once; the server keeps them until it is paid
        waitUntil(() -> OrderStorage.isOrderAbsent(id));
        assertEquals(21, server.storedKeys("vimi-android").size()); // the cover and the book's 19 pages, and the seeded order's cover
        // The files are on the server, but until payment the order stays NOT_PAY.
        assertEquals("NOT_PAY", server.orderState(id));

        // FREE500 takes the total to ¥0.00. That swaps the client pay button for complete and
        // disables coupon entry. The files are already uploaded, so the order goes straight to
        // PROCESSING. Compare PAY_NOT_UPLOAD in the failed-upload test, where they are not.
        enterCoupon(pay, "FREE500");
        waitUntil(() -> "¥0.00".equals(text(pay, R.id.page_pay_total_price)));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.page_pay_complete).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.page_pay_client_pay).getVisibility());
        assertTrue(!pay.findViewById(R.id.header_coupon_input).isEnabled());
        assertTrue(couponRows(pay).endsWith("(FREE500)"));
        assertEquals("PROCESSING", server.orderState(id));

        pay.findViewById(R.id.page_pay_complete).performClick();
        // The success screen is built from the intent the complete button started.
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals(success.getString(R.string.pay_upload_success_title), text(success, R.id.page_pay_success_title));
        assertEquals(View.VISIBLE, success.findViewById(R.id.page_pay_success_complete).getVisibility());
        success.findViewById(R.id.page_pay_success_share_order).performClick();
        assertEquals(success.getString(R.string.share_guide), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss(); // the share menu is the share job's

        success.findViewById(R.id.page_pay_success_order_detail).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(success).getNextStartedActivity()).setup().get();
        View orderRow = row((ListView) detail.findViewById(R.id.fragment_order_list), 0);
        // The list row shows the id with an "Order number: " prefix. A share button appears once
        // the order is processing.
        assertEquals("Order number: " + id, text(orderRow, R.id.item_order_id));
        assertEquals(View.VISIBLE, orderRow.findViewById(R.id.item_order_share).getVisibility());
        assertEquals(detail.getString(R.string.order_processing), text(orderRow, R.id.item_sub_order_state));
    }

    @Test
    public void unpaidOrderFromThePayingTabStaysUnpaidTakesAListedCouponAndIsCancelled() throws Exception {
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        int id = ((OrderObj) placeOrder().getParcelableExtra("order_obj")).orderId;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openTab(home, "paying");
        ListView list = home.findViewById(R.id.fragment_paying_list);
        // The adapter is null until the paying tab has loaded. Exactly one row, the order just
        // placed, is expected.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("¥59.00", text(row(list, 0), R.id.item_paying_order_price));
        row(list, 0).findViewById(R.id.item_paying_order_pay).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(home).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();

        // the payment SDK answers unpaid: its failure dialog, no success page
        pay.findViewById(R.id.page_pay_client_pay).performClick();
        String unpaid = pay.getString(R.string.ali_pay_fail);
        // Both the dialog and its message are checked, because an older alert dialog could still
        // be the latest one when the wait starts.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && unpaid.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Peeking rather than getting leaves the queue as it is and confirms that no success page
        // was started.
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // web pay opens the server's pay page, which never reports a payment
        String base = ApiConfig.getBaseUrl() + "/misc/pay.html?order_id=" + id + "&channel=";
        ShadowActivity.IntentForResult web = payPage(pay, R.id.page_pay_web_pay, base + "wap");
        PageWebView page = Robolectric.buildActivity(PageWebView.class, web.intent).setup().get();
        assertEquals(base + "wap", shadowOf((WebView) page.findViewById(R.id.page_webview_web)).getLastLoadedUrl());
        page.findViewById(R.id.page_webview_title_bar_back).performClick();
        // The page's result code, with no data, is handed back to PayActivity. As the next check
        // shows, no further screen follows.
        shadowOf(pay).receiveResult(web.intent, shadowOf(page).getResultCode(), null);
        assertNull(shadowOf(pay).peekNextStartedActivity());
        // the global build pays by PayPal only, on the same page
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("local", "global");
        PayActivity global = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        assertEquals(View.GONE, global.findViewById(R.id.page_pay_client_pay).getVisibility());
        payPage(global, R.id.page_pay_paypal, base + "paypal");
        // Neither web page reports a payment, so the server still has the order as NOT_PAY.
        assertEquals("NOT_PAY", server.orderState(id));

        // a coupon chosen from the user's list
        pay.findViewById(R.id.header_coupon_choose).performClick();
        // This takes the chooser's request from the queue. The "page_from" extra tells
        // CouponListActivity which screen asked.
        ShadowActivity.IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals("PayActivity", choose.intent.getStringExtra("page_from"));
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, choose.intent).setup().get();
        ListView couponList = coupons.findViewById(R.id.page_coupon_list);
        waitUntil(() -> couponList.getAdapter().getCount() == 2); // its type's header, then DEMO20
        // Row 0 is the coupon type's header, so row 1 is DEMO20.
        row(couponList, 1).findViewById(R.id.item_coupon_content).performClick();
        waitUntil(coupons::isFinishing);
        // The chooser's result intent, holding the chosen coupon, is handed back to PayActivity
        // the way the framework would.
        shadowOf(pay).receiveResult(choose.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // DEMO20 takes ¥20 off the ¥59.00 total, leaving ¥39.00.
        waitUntil(() -> "¥39.00".equals(text(pay, R.id.page_pay_total_price)));
        assertTrue(couponRows(pay).endsWith("(DEMO20)"));

        // cancel on the paying tab: gone from the list, the server and the files
        row(list, 0).findViewById(R.id.item_paying_order_cancel).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(home.getString(R.string.order_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals("CANCEL", server.orderState(id));
        // Cancelling removes the order's files from the device as well.
        assertTrue(OrderStorage.isOrderAbsent(id));
    }

    @Test
    public void useCouponAnswersEachRefusalWithItsMessageAndAppliesAValidCode() throws Exception {
        // Signing up makes a fresh user. An address and an order are then created for it through
        // direct API calls, not through the cart.
        logIn(ApiConfig.API.Signup, "coupons@example.com", "secret");
        // The reply's "address" object holds the new address id, which the order below needs.
        JSONObject address = call(ApiConfig.API.AddrCreate, "user_id", "" + AppPrefs.getUserId(), "recipient", "Coupon User",
                "telephone", "13900000000", "state", "浙江", "city", "杭州", "district", "西湖区", "detail_address", "1 Road");
        // product_list is a JSON string holding one PhotoCard product with one item. Its
        // description is itself a JSON string inside it, hence the doubled escaping in the Java
        // literal.
        JSONObject order = call(ApiConfig.API.OrderCreate, "user_id", "" + AppPrefs.getUserId(), "address_id",
                "" + JsonHelper.getJsonObject(address, "address").getInt("id"), "platform", "android", "channel", "test", "product_list",
                "[{\"product_category\":\"PhotoCard\",\"count\":1,\"item_list\":[{\"item_category\":\"PhotoCard\"}],"
                        + "\"description\":\"{\\\"title\\\":\\\"Photo cards\\\",\\\"content\\\":\\\"12 cards\\\"}\"}]");
        OrderObj cards = new OrderObj(JsonHelper.getJsonObject(order, "order"));
        // The pay screen is opened directly with the order object, the same extra the order flow
        // passes.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(app, PayActivity.class).putExtra("order_obj", cards)).setup().get();
        // The starting total is kept so each refused code can be shown to leave the price
        // unchanged.
        String total = text(pay, R.id.page_pay_total_price);

        // codes and answers are parallel arrays: the code at index i must bring the toast
        // answers[i]. All seven messages are different, so each wait can only pass on its own
        // answer.
        String[] codes = {"NOSUCH", "INVALID10", "USEDUP5", "OLD2015", "BOOK15", "DEMO20", "IOS10"};
        int[] answers = {R.string.coupon_not_exist, R.string.coupon_invalidate, R.string.coupon_over_limit, R.string.coupon_wrong_time,
                R.string.coupon_wrong_product, R.string.coupon_not_belong, R.string.coupon_wrong_app};
        for (int i = 0; i < codes.length; i++) {
            enterCoupon(pay, codes[i]);
            String answer = pay.getString(answers[i]);
            waitUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(total, text(pay, R.id.page_pay_total_price));
        }
        // No refused code may leave a row in the coupon list.
        assertEquals(0, ((LinearLayout) pay.findViewById(R.id.header_coupon_list)).getChildCount());

        enterCoupon(pay, "HALF50");
        // Half the order price with two decimals. A price of 19.00, for example, gives "¥9.50".
        // The %.2f format means price must be a floating-point field.
        String half = String.format("¥%.2f", cards.price / 2);
        waitUntil(() -> half.equals(text(pay, R.id.page_pay_total_price)));
        assertEquals(pay.getString(R.string.coupon_use_success, "" + cards.orderId), ShadowToast.getTextOfLatestToast());
        assertTrue(couponRows(pay).endsWith("(HALF50)"));
        // Half the price is still above zero, so the client pay button stays.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.page_pay_client_pay).getVisibility());
    }

    @Test
    public void failedUploadIsRetriedFromThePaidPageAndThenFromTheNotification() throws Exception {
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        Intent payIntent = placeOrder(); // no upload service running: the order waits on the device
        int id = ((OrderObj) payIntent.getParcelableExtra("order_obj")).orderId;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        enterCoupon(pay, "FREE500");
        waitUntil(() -> pay.findViewById(R.id.page_pay_complete).getVisibility() == View.VISIBLE);
        // Paid before its files left the device, the order is PAY_NOT_UPLOAD.
        assertEquals("PAY_NOT_UPLOAD", server.orderState(id));
        pay.findViewById(R.id.page_pay_complete).performClick();
        uploadService(null); // the page's bind makes it
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        View reupload = success.findViewById(R.id.page_pay_success_reupload);
        waitUntil(() -> reupload.getVisibility() == View.VISIBLE); // the service has not queued it
        assertEquals(success.getString(R.string.pay_photo_upload_fail), text(success, R.id.page_pay_success_content));

        // without network the upload fails: the failure again, and a notification that uploads it again
        AppTestSupport.setBaseUrl("http://localhost:1");
        reupload.performClick();
        // The re-upload button hides as soon as it is clicked and only comes back when the attempt
        // fails.
        assertEquals(View.GONE, reupload.getVisibility());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is keyed by the order id. The wait also needs the button back, so both
        // results of the failed attempt are in place.
        waitUntil(() -> shadowOf(notifications).getNotification(id) != null && reupload.getVisibility() == View.VISIBLE);
        Notification failed = shadowOf(notifications).getNotification(id);
        assertEquals(app.getString(R.string.service_notification_title, "" + id), shadowOf(failed).getContentTitle());
        // The notification's pending intent asks for this order to be uploaded again, by action
        // and by the "orderId" extra.
        Intent again = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals("in.alvonix.international.intent.upload_order", again.getAction());
        assertEquals(id, again.getIntExtra("orderId", 0));
        assertEquals(1, server.storedKeys("vimi-android").size()); // the seeded order's cover

        // network back: the notification's action uploads every file, the page follows to the end
        AppTestSupport.setBaseUrl("http://localhost:" + server.port());
        // Sending the pending intent is what tapping the notification does. The success page,
        // already open, is expected to follow the upload through to the complete state.
        failed.contentIntent.send();
        waitUntil(() -> success.findViewById(R.id.page_pay_success_complete).getVisibility() == View.VISIBLE);
        assertEquals(success.getString(R.string.pay_upload_success_title), text(success, R.id.page_pay_success_title));
        assertEquals(View.VISIBLE, success.findViewById(R.id.page_pay_success_share_order).getVisibility());
        assertEquals(21, server.storedKeys("vimi-android").size());
        assertEquals("PROCESSING", server.orderState(id));
        assertTrue(OrderStorage.isOrderAbsent(id));
        // A successful upload removes the failure notification for the order.
        assertNull(shadowOf(notifications).getNotification(id));
    }

    @Test
    public void paidOrdersTabUploadsAWaitingOrderAndShowsTheExpressTimeline() throws Exception {
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        int id = ((OrderObj) placeOrder().getParcelableExtra("order_obj")).orderId;
        call(ApiConfig.API.UseCoupon, "order_id", "" + id, "code", "FREE500"); // paid, its files still on the device
        // The upload service is started without an intent, so this paid order's files stay on the
        // device until the list's upload button is used.
        uploadService(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openTab(home, "paid");
        ListView list = home.findViewById(R.id.fragment_order_list);
        // There are two rows: the order just paid and the server's seeded, shipped order.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View waiting = row(list, 0);
        assertEquals("Order number: " + id, text(waiting, R.id.item_order_id));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.item_order_upload).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.item_order_share).getVisibility());

        waiting.findViewById(R.id.item_order_upload).performClick();
        // Progress shows right after the click, before the upload finishes.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_order_progress).getVisibility());
        // The row is fetched again on each check instead of reusing "waiting", so the state is
        // read from whatever view the list shows now.
        waitUntil(() -> row(list, 0).findViewById(R.id.item_order_share).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_order_upload).getVisibility());
        assertEquals("PROCESSING", server.orderState(id));

        View sent = row(list, 1); // the seeded order, sent by express
        sent.findViewById(R.id.item_sub_order_show_express).performClick();
        // The express page gets its tracking code through the "expressCode" extra.
        Intent expressIntent = shadowOf(home).getNextStartedActivity();
        assertEquals("SF1000000001", expressIntent.getStringExtra("expressCode"));
        ExpressDetailActivity express = Robolectric.buildActivity(ExpressDetailActivity.class, expressIntent).setup().get();
        LinearLayout timeline = express.findViewById(R.id.page_express_detail_content);
        waitUntil(() -> timeline.getChildCount() == 5); // the empty text, then the four events
        // Child 0 is the empty text, so children 1 to 4 are the events. Delivery comes first and
        // the pick-up last.
        assertEquals("Delivered, signed by recipient", text(timeline.getChildAt(1), R.id.item_express_content));
        assertEquals("Picked up at Hangzhou print centre", text(timeline.getChildAt(4), R.id.item_express_content));
        assertEquals("SF Express, next-day delivery", text(express, R.id.page_express_detail_name));
        assertEquals("Tracking number: SF1000000001", text(express, R.id.page_express_detail_code));
        express.findViewById(R.id.page_express_detail_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the bare tracking code, without its label, on the clipboard.
        assertEquals("SF1000000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void orderRefusedByTheServerOrNotStoredOnTheDeviceEndsTheWaitWithAMessageAndNoPayScreen() throws Exception {
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        String uid = "" + AppPrefs.getUserId();
        // One cart is made from a book and a cover, so listCarts holds just this cart.
        CartHandler.createCart(book(16), cover(), null);
        Cart cart = CartHandler.listCarts().get(0);
        ConfirmOrderActivity confirm = confirm(cart);
        // the shown address (the list's last) is deleted meanwhile, say on another device: the server refuses the order
        List<JSONObject> addresses = JsonHelper.getJsonObjectList(call(ApiConfig.API.AddrList, "user_id", uid), "address_list");
        // The last address in the server's list is the one the confirm screen shows, so deleting
        // it makes the server refuse the order.
        call(ApiConfig.API.AddrDelete, "user_id", uid, "address_id", "" + addresses.get(addresses.size() - 1).getInt("id"));
        confirm.findViewById(R.id.page_confirm_order_submit).performClick();
        // The dialog shown by the submit click is the wait dialog. The test checks that it is
        // closed once the error toast appears.
        Dialog wait = ShadowDialog.getLatestDialog();
        String refused = confirm.getString(R.string.error_server_exception);
        waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isShowing());
        assertNull(shadowOf(confirm).peekNextStartedActivity());

        // with an address again the order is made, but a print file of the cart is gone, so it cannot be kept for upload
        call(ApiConfig.API.AddrCreate, "user_id", uid, "recipient", "Demo User", "telephone", "13800000000",
                "state", "上海", "city", "上海", "district", "徐汇区", "detail_address", "2 Road");
        ConfirmOrderActivity again = confirm(cart);
        // The sixth photo file of the cart is deleted. The assert makes sure it existed, so the
        // failure below really comes from the missing file.
        assertTrue(new File(CartHandler.getCartDir(cart.getCartName()), cart.getPhotoNames().get(5)).delete());
        again.findViewById(R.id.page_confirm_order_submit).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        waitUntil(() -> !saving.isShowing());
        assertEquals(again.getString(R.string.order_data_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).peekNextStartedActivity());
        assertTrue(OrderStorage.loadAllOrders().isEmpty()); // nothing half-copied left for the upload service
        // The failed order leaves the cart in place.
        assertEquals(1, CartHandler.listCarts().size());
    }

    @Test
    public void orderWithUnreadableStoredUploadDataFailsWithItsNotificationAndTheNextOrderStillUploads() throws Exception {
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        int id = ((OrderObj) placeOrder().getParcelableExtra("order_obj")).orderId; // no upload service: it waits on the device
        // its item data was left empty on the device (a write that failed for a full disk)
        File stored = new File(app.getExternalFilesDir(null), "order/" + id);
        try (Stream<Path> files = Files.walk((stored.isDirectory() ? stored : new File(app.getFilesDir(), "order/" + id)).toPath())) {
            // The first file whose name starts with "item_data" is cut to zero bytes by opening an
            // output stream on it and closing it. findFirst().get() throws if no such file exists.
            new FileOutputStream(files.filter(f -> f.getFileName().toString().startsWith("item_data")).findFirst().get().toFile()).close();
        }
        uploadService(new Intent(app, UploadService.class).setAction("VIMI.START"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broken order shows up only as a failure notification under its id. It was never
        // paid, so the server keeps it as NOT_PAY.
        waitUntil(() -> shadowOf(notifications).getNotification(id) != null);
        assertEquals("NOT_PAY", server.orderState(id));

        // A second order placed while the service runs still uploads, so the broken one does not
        // block the queue.
        int next = ((OrderObj) placeOrder().getParcelableExtra("order_obj")).orderId;
        waitUntil(() -> OrderStorage.isOrderAbsent(next));
        // The unreadable order stays on the device.
        assertFalse(OrderStorage.isOrderAbsent(id));
    }

    /** The confirm screen for the cart, once it shows an address. */
    private ConfirmOrderActivity confirm(Cart cart) {
        // The cart is passed by the names that names(cart) gives, under "cart_product_list". The
        // wait on the address header shows the address load has come back.
        Intent intent = new Intent(app, ConfirmOrderActivity.class).putExtra("cart_product_list", names(cart));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        waitUntil(() -> confirm.findViewById(R.id.header_address_content).getVisibility() == View.VISIBLE);
        return confirm;
    }

    /** Types a code into the pay screen's coupon dialog and confirms it. */
    private static void enterCoupon(PayActivity pay, String code) {
        // The latest alert dialog is read right after the click with no wait. The coupon dialog
        // must therefore already be showing when performClick returns.
        pay.findViewById(R.id.header_coupon_input).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dlg_coupon_input_text)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps a pay button whose answer is a web page; checks that page is opened for request 100. */
    private static ShadowActivity.IntentForResult payPage(PayActivity pay, int button, String url) {
        pay.findViewById(button).performClick();
        waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null && PageWebView.class.getName()
                .equals(shadowOf(pay).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult page = shadowOf(pay).getNextStartedActivityForResult();
        // The same start is also recorded in the plain started-activity queue. Taking it here
        // keeps later peekNextStartedActivity checks, like the one after the web page, at null.
        shadowOf(pay).getNextStartedActivity();
        assertEquals(100, page.requestCode);
        assertEquals(url, page.intent.getStringExtra("webview_url"));
        return page;
    }

    private static String couponRows(PayActivity pay) {
        // Exactly one applied coupon row is expected. Its text is returned so callers can check
        // that it ends with the code in brackets.
        ViewGroup rows = pay.findViewById(R.id.header_coupon_list);
        assertEquals(1, rows.getChildCount());
        return ((TextView) rows.getChildAt(0).findViewById(R.id.header_coupon_item_text)).getText().toString();
    }

    /** An API call as the app's screens make it; returns the reply. */
    private static JSONObject call(ApiConfig.API api, String... kv) {
        RequestParams p = new RequestParams();
        // Arguments are read as key and value pairs. An odd count throws an
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // A one-element array lets the anonymous callback hand its reply back to this method.
        JSONObject[] reply = new JSONObject[1];
        // Only onSucceed is overridden here. A request that does not succeed never fills the
        // reply, so the wait below keeps waiting.
        ApiClient.getInstance().request(api, p, new ApiCallback() {
            @Override
            public void onSucceed(JSONObject content) {
                reply[0] = content;
            }
        });
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }
}
