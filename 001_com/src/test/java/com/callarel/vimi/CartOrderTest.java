/*
 * Drives drafts, carts and order confirmation end to end through the real screens, against a local
 * server started before each test and stopped after it. Each test first puts products into storage
 * through CartHandler or DraftHandler, then builds screens with Robolectric and uses waitUntil for
 * answers that arrive on the main looper. Log-in calls the API directly and then hands RESULT_OK
 * back to the screen that started LoginActivity, so that screen carries on as if the login page
 * had returned. The checks cover shown text, started intents, order state kept by the server, and
 * the files saved for upload.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.book;
import static com.callarel.vimi.AppTestSupport.cover;
import static com.callarel.vimi.AppTestSupport.logIn;
import static com.callarel.vimi.AppTestSupport.names;
import static com.callarel.vimi.AppTestSupport.row;
import static com.callarel.vimi.AppTestSupport.text;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.AddressObj;
import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.cart.OrderStorage;
import com.callarel.vimi.model.Cart;
import com.callarel.vimi.model.Draft;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.model.Quark;
import com.callarel.vimi.pbook.BookPreview;
import com.callarel.vimi.pbook.PhotoBook;
import com.callarel.vimi.pcard.CardPreview;
import com.callarel.vimi.pcard.PhotoCard;
import com.callarel.vimi.service.UploadService;

import in.alvonix.c.AppCache;
import in.alvonix.international.AppPrefs;
import in.alvonix.phone.CustomizedCase;
import in.alvonix.phone.PhoneShell;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerStandIn;

/** Drafts, the cart and the confirmed order, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartOrderTest {
    /**
     * Assigned in setUp and stopped in tearDown, so each test gets its own server on a free port,
     * with its own order states.
     */
    private ServerStandIn server;
    /**
     * The application whose broadcast intents the first test reads back to find the upload
     * request.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run before any screen is built: it rewrites the base URLs in the manifest meta-data
        // and reinitializes ApiConfig, so screens built earlier would call the old addresses.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bookInCartBecomesOrderWithItsFilesAfterLogIn() throws Exception {
        // The cart is stored before HomeActivity exists, so the cart tab lists it on its first
        // load; createCart returns true when the cart was saved.
        assertTrue(CartHandler.createCart(book(16), cover(), null));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getWindow().getDecorView().findViewWithTag("cart").performClick();
        waitUntil(() -> home.findViewById(R.id.fragment_cart_list) != null);
        ListView list = home.findViewById(R.id.fragment_cart_list);
        // The count is the number of carts plus one footer row, so 2 means the single cart. The
        // wait also needs the price query of row 0 to have finished before its sum is read.
        waitUntil(() -> list.getAdapter().getCount() == 2 && !cart(list, 0).ismIsQueryPrice());
        // One 16-photo book at count 1 costs 49.
        assertEquals("¥49.0", text(row(list, 0), R.id.item_cart_sum));

        // Submitting while logged out starts LoginActivity, not the confirm screen.
        home.findViewById(R.id.fragment_cart_submit).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        // Only after AppPrefs holds a user does RESULT_OK make the home screen go on to
        // ConfirmOrderActivity with the cart.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        Intent confirmIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirmIntent.getComponent().getClassName());

        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, confirmIntent).setup().get();
        TextView total = confirm.findViewById(R.id.page_confirm_order_total_price);
        ListView items = confirm.findViewById(R.id.page_confirm_order_list);
        // The total is 49 for the book plus 10 express, 59, because the logged-in user already has
        // an address that the screen loads.
        waitUntil(() -> "¥59.00".equals(total.getText().toString()));
        assertEquals("Demo User", text(confirm, R.id.header_address_recipient));
        assertEquals("¥49.00", text(row(items, 1), R.id.item_order_product_price));
        assertEquals("¥10.00", text(confirm, R.id.footer_confirm_order_express_price));

        // Submitting creates the order on the server, then starts PayActivity with the order as a
        // parcelable extra.
        confirm.findViewById(R.id.page_confirm_order_submit).performClick();
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        OrderObj order = pay.getParcelableExtra("order_obj");
        // The server keeps a new order as NOT_PAY; paying is outside this test.
        assertEquals("NOT_PAY", server.orderState(order.orderId));
        assertEquals(59f, order.price, 0.001);
        // the order's files: cover and 19 pages (cover, two title pages, 16 photos) under its item
        UploadService.UploadStatus status = new UploadService.UploadStatus();
        status.orderId = order.orderId;
        List<UploadService.UploadPicture> pics = OrderStorage.collectUploadPics(status);
        // 1 cover file plus 19 page files gives 20, and each of them must decode as a JPEG.
        assertEquals(20, pics.size());
        for (UploadService.UploadPicture pic : pics) {
            byte[] jpeg = OrderStorage.loadBytes(pic.photoPath);
            assertNotNull(android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        }
        // The first upload item of the first product lists only the 19 page files, not the cover.
        assertEquals(19, OrderStorage.loadOrder(String.valueOf(order.orderId)).mProduct.get(0).mUploadDatas.get(0).getImageFileNames().size());
        // Turning the cart into an order removes it from the cart store.
        assertTrue(CartHandler.listCarts().isEmpty());
        // The last broadcast asks for the order's upload and carries its id under "orderId".
        Intent upload = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("in.alvonix.international.intent.upload_order", upload.getAction());
        assertEquals(order.orderId, upload.getIntExtra("orderId", 0));
    }

    @Test
    public void countAndSelectionChangeTheTotalAndEditMovesCartsToDrafts() throws Exception {
        assertTrue(CartHandler.createCart(book(2), cover(), null));
        Thread.sleep(1000); // carts are named by the second
        assertTrue(CartHandler.createCart(book(2), cover(), null));
        CartActivity cartPage = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = cartPage.findViewById(R.id.fragment_cart_list);
        // Three rows are two carts and the footer; the wait is on row 1, whose price arrives last.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && !cart(list, 1).ismIsQueryPrice());

        // share: log-in first, then the share menu
        row(list, 0).findViewById(R.id.item_cart_share).performClick();
        // Runs the click's posted work, so the login intent has been started before it is read.
        shadowOf(cartPage.getMainLooper()).idle();
        Intent login = shadowOf(cartPage).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(ApiConfig.API.Login, "demo@example.com", "demo1234");
        shadowOf(cartPage).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(cartPage.getString(R.string.share_guide), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss(); // its menu is the share job's

        // count: 1 to 10, with the row's total
        View first = row(list, 0);
        // Minus at a count of 1 leaves 1, the lower bound.
        first.findViewById(R.id.item_cart_minus).performClick();
        assertEquals("1", text(first, R.id.item_cart_count));
        // Twelve taps from 1 would reach 13, but the count stops at 10, the upper bound.
        for (int i = 0; i < 12; i++) {
            first.findViewById(R.id.item_cart_plus).performClick();
        }
        assertEquals("10", text(first, R.id.item_cart_count));
        // 10 × 49 = 490.
        assertEquals("¥490.0", text(first, R.id.item_cart_sum));
        first.findViewById(R.id.item_cart_minus).performClick();
        // One minus from 10 gives 9, and the new count is already written to storage: reloading
        // the cart by its name reads 9.
        assertEquals(9, CartHandler.loadCarts(names(cart(list, 0))).get(0).getProductCount());

        // selection: none, then only the first
        list.getAdapter().getView(2, null, list).performClick();
        shadowOf(cartPage.getMainLooper()).idle();
        cartPage.findViewById(R.id.fragment_cart_submit).performClick();
        // With nothing selected, submitting only shows this toast and starts nothing.
        assertEquals(cartPage.getString(R.string.cart_no_product_tip), ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.item_cart_choose).performClick();
        shadowOf(cartPage.getMainLooper()).idle();
        cartPage.findViewById(R.id.fragment_cart_submit).performClick();
        Intent confirmIntent = shadowOf(cartPage).getNextStartedActivity();
        // Only the name of the first cart is passed to the confirm screen.
        assertEquals(names(cart(list, 0)), confirmIntent.getStringArrayListExtra("cart_product_list"));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, confirmIntent).setup().get();
        TextView total = confirm.findViewById(R.id.page_confirm_order_total_price);
        waitUntil(() -> "¥441.00".equals(total.getText().toString())); // 9 x 49, free shipping over 99
        // Row 1 of the confirm list shows the count of the selected cart.
        assertEquals("X 9", text(row((ListView) confirm.findViewById(R.id.page_confirm_order_list), 1), R.id.item_order_product_count));

        // edit mode: the second cart goes back to the drafts
        String second = cart(list, 1).getCartName();
        // Each tap on this button switches edit mode. After entering and leaving once, the footer
        // row is still shown, and the third tap enters edit mode again for the removal.
        cartPage.findViewById(R.id.fragment_cart_right).performClick();
        cartPage.findViewById(R.id.fragment_cart_right).performClick();
        assertEquals(View.VISIBLE, row(list, 2).getVisibility()); // the select-all footer
        cartPage.findViewById(R.id.fragment_cart_right).performClick();
        row(list, 1).findViewById(R.id.item_cart_overview_remove).performClick();
        shadowOf(cartPage.getMainLooper()).idle();
        // The row disappears at once, leaving one cart and the footer.
        assertEquals(2, list.getAdapter().getCount());
        cartPage.findViewById(R.id.fragment_cart_right).performClick();
        // The moved cart reaches the draft store only after edit mode is left, which happens on
        // the tap just before, so the test waits for it.
        waitUntil(() -> DraftHandler.listDrafts().size() == 1);
        assertEquals(1, CartHandler.listCarts().size());
        // The cart that is left is the first one, not the one removed.
        assertFalse(second.equals(CartHandler.listCarts().get(0).getCartName()));
    }

    @Test
    public void recreatedCartPageShowsOneCartListWithItsHomeControl() throws Exception {
        assertTrue(CartHandler.createCart(book(2), cover(), null));
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        waitUntil(() -> ((ListView) controller.get().findViewById(R.id.fragment_cart_list)).getAdapter().getCount() == 2);
        // recreate destroys the activity and builds it again from saved state.
        CartActivity cartPage = controller.recreate().get();
        waitUntil(() -> ((ListView) cartPage.findViewById(R.id.fragment_cart_list)).getAdapter().getCount() == 2);
        // One child in the frame means the rebuilt page did not add a second cart list on top of
        // the restored one.
        assertEquals(1, ((ViewGroup) cartPage.findViewById(R.id.page_cart_list_frame)).getChildCount());
        assertEquals(View.VISIBLE, cartPage.findViewById(R.id.fragment_cart_home).getVisibility());
        cartPage.findViewById(R.id.fragment_cart_right).performClick(); // edit mode, then cancel
        cartPage.findViewById(R.id.fragment_cart_left).performClick();
        // Leaving edit mode with the left button shows the home control again.
        assertEquals(View.VISIBLE, cartPage.findViewById(R.id.fragment_cart_home).getVisibility());
    }

    @Test
    public void withoutAddressTheOrderWaitsForOneChosenInTheAddressBook() throws Exception {
        // A new account made by signup has no address.
        logIn(ApiConfig.API.Signup, "new@example.com", "secret");
        assertTrue(CartHandler.createCart(book(2), cover(), null));
        Intent intent = new Intent(app, ConfirmOrderActivity.class).putExtra("cart_product_list", names(CartHandler.listCarts().get(0)));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        TextView total = confirm.findViewById(R.id.page_confirm_order_total_price);
        // Without an address no express price is added, so the total is the bare 49.
        waitUntil(() -> "¥49.00".equals(total.getText().toString()));
        waitUntil(() -> confirm.findViewById(R.id.header_address_choose).getVisibility() == View.VISIBLE
                && confirm.findViewById(R.id.header_address_content).getVisibility() == View.GONE);

        confirm.findViewById(R.id.page_confirm_order_submit).performClick();
        assertEquals(confirm.getString(R.string.confirm_choose_address_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        // The blocked submit created nothing on the server: no order exists under id 2.
        assertNull(server.orderState(2));

        ((View) confirm.findViewById(R.id.header_address_choose).getParent()).performClick();
        Intent choose = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AddressManager.class.getName(), choose.getComponent().getClassName());
        assertEquals(2, choose.getIntExtra("select_mode", 0));
        // A one-element array, so the anonymous callback can hand its result back to the test.
        final JSONObject[] created = new JSONObject[1];
        RequestParams p = new RequestParams();
        p.put("user_id", AppPrefs.getUserId());
        p.put("recipient", "New User");
        p.put("telephone", "13900000000");
        p.put("state", "新疆");
        p.put("city", "乌鲁木齐");
        p.put("district", "天山区");
        p.put("detail_address", "1 Road");
        // Creates the address on the server directly, as the address book would, so its returned
        // JSON can be sent back as the chosen address.
        ApiClient.getInstance().request(ApiConfig.API.AddrCreate, p, new ApiCallback() {
            @Override
            public void onSucceed(JSONObject content) {
                created[0] = JsonHelper.getJsonObject(content, "address");
            }
        });
        waitUntil(() -> created[0] != null);
        shadowOf(confirm).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("address", new AddressObj(created[0])));
        // The express price for this address's region is 20, so 49 + 20 = 69.
        waitUntil(() -> "¥69.00".equals(total.getText().toString()));
        assertEquals("新疆 乌鲁木齐 天山区", text(confirm, R.id.header_address_region));

        confirm.findViewById(R.id.page_confirm_order_submit).performClick();
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        OrderObj order = shadowOf(confirm).getNextStartedActivity().getParcelableExtra("order_obj");
        // The order carries the id of the address the server returned for the created address.
        assertEquals(created[0].getInt("id"), order.addressId);
        assertEquals("NOT_PAY", server.orderState(order.orderId));
    }

    @Test
    public void draftsOfEveryKindAreListedReopenedAndRemoved() throws Exception {
        // The 16 pages of this book also feed the card below.
        PhotoBook book = book(16);
        DraftHandler.saveDraft(book, cover());
        PhotoCard card = new PhotoCard();
        // The card's 12 cards are the book's first 12 pages.
        for (Quark q : book.getPages().subList(0, 12)) {
            card.addCard(q);
        }
        DraftHandler.saveDraft(card, cover());
        PhoneShell shell = new PhoneShell(600, 1000);
        shell.setModelInfo("ip5", "iPhone 5", "iphone5");
        DraftHandler.saveDraft(shell, cover());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getWindow().getDecorView().findViewWithTag("draft").performClick();
        waitUntil(() -> home.findViewById(R.id.frag_draft_list_view) != null);
        ListView list = home.findViewById(R.id.frag_draft_list_view);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // The order of the rows is not assumed; each draft's row is found by its subtitle.
        int bookRow = -1, cardRow = -1, shellRow = -1;
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(240, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_draft_cover)).getDrawable()).getBitmap().getWidth()); // cover(), not the 48-pixel default icon
            String sub = text(row, R.id.item_draft_sub_title);
            if (sub.equals("16 pages")) bookRow = i;
            if (sub.equals("12 cards")) cardRow = i;
            if (sub.equals("iPhone 5")) shellRow = i;
        }
        assertTrue(bookRow >= 0 && cardRow >= 0 && shellRow >= 0);

        ((ViewGroup) row(list, bookRow)).getChildAt(0).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertEquals(BookPreview.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening a book draft loads the book, with all 16 pages, into ProductHolder before
        // BookPreview starts.
        assertEquals(16, ProductHolder.getInstance().getPhotoBook().getPages().size());
        assertTrue(ProductHolder.getInstance().getPhotoBook().getDraftName().startsWith("PhotoBook6-"));
        ((ViewGroup) row(list, cardRow)).getChildAt(0).performClick();
        shadowOf(home.getMainLooper()).idle();
        Intent cardIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CardPreview.class.getName(), cardIntent.getComponent().getClassName());
        // A card draft goes to CardPreview as the parcelable extra "product", with its 12 cards.
        assertEquals(12, ((PhotoCard) cardIntent.getParcelableExtra("product")).getPageCount());
        ((ViewGroup) row(list, shellRow)).getChildAt(0).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertEquals(CustomizedCase.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A shell draft is handed over through AppCache under the key "PhoneShell", with its model
        // name restored.
        assertEquals("iPhone 5", ((PhoneShell) AppCache.from(home).removeProduct("PhoneShell")).getModelName());

        // edit mode removes the card draft
        home.findViewById(R.id.frag_draft_right_btn).performClick();
        // cardRow still points at the card, since the list is unchanged since the rows were found.
        row(list, cardRow).findViewById(R.id.item_draft_remove).performClick();
        shadowOf(home.getMainLooper()).idle();
        // The list drops to two rows at once; the draft store changes only after edit mode is left
        // below.
        assertEquals(2, list.getAdapter().getCount());
        home.findViewById(R.id.frag_draft_right_btn).performClick();
        waitUntil(() -> DraftHandler.listDrafts().size() == 2);
        for (Draft d : DraftHandler.listDrafts()) {
            // Card draft names begin with "PhotoCard-", so none of the drafts left may have that
            // prefix.
            assertFalse(d.mDraftName.startsWith("PhotoCard-"));
        }
    }

    /**
     * Adapter items of the cart rows are the Cart objects themselves, which the tests read for
     * names and price state.
     */
    private static Cart cart(ListView list, int position) {
        return (Cart) list.getAdapter().getItem(position);
    }
}
