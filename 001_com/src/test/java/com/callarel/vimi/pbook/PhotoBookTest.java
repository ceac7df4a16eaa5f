/*
 * Walks the hard-cover photo book from the home screen through the intro, gallery, cover selector
 * and preview into the cart, then checks the files stored with the cart. A server, started before
 * each test and stopped after it, supplies the prices and order counts that the intro shows. Each
 * activity is built by hand from the intent the previous one recorded, and results go back with
 * receiveResult. filePaths is also used by the rules test.
 */
package com.callarel.vimi.pbook;

import static com.callarel.vimi.AppTestSupport.click;
import static com.callarel.vimi.AppTestSupport.decode;
import static com.callarel.vimi.AppTestSupport.next;
import static com.callarel.vimi.AppTestSupport.text;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.callarel.vimi.AppTestSupport;
import com.callarel.vimi.CartActivity;
import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.PBIntroActivity;
import com.callarel.vimi.PageEditText;
import com.callarel.vimi.R;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.model.Cart;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.model.Quark;

import in.alvonix.gallery.GalleryActivity;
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
import org.robolectric.annotation.GraphicsMode;

import standin.server.ServerStandIn;

/** The photo book from the home page's hard-cover tile to the stored cart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBookTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server.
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
    public void bookOf16GalleryPhotosReachesTheCartWithItsPrintFiles() throws Exception {
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 20);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Discounts arrive from the server in the background, so the test waits for one before
        // opening an intro.
        waitUntil(() -> AppPrefs.getDiscount("simplephoto6") > 0);
        // the soft-cover tile: its own book and prices
        home.findViewById(R.id.home_page_simple_book).performClick();
        PBIntroActivity soft = Robolectric.buildActivity(PBIntroActivity.class,
                next(home, PBIntroActivity.class)).setup().get();
        View softPage = ((ViewPager) soft.findViewById(R.id.pb_intro_pager)).getChildAt(0);
        assertEquals("¥29.0", text(softPage, R.id.view_intro_discount_price));
        // The soft-cover tile sets up the shared book with its own category; the hard-cover tile
        // below sets up a new one.
        assertEquals("SimplePhotoBook6", ProductHolder.getInstance().getPhotoBook().getCategory());

        home.findViewById(R.id.home_page_book).performClick();
        PBIntroActivity intro = Robolectric.buildActivity(PBIntroActivity.class,
                next(home, PBIntroActivity.class)).setup().get();
        View page = ((ViewPager) intro.findViewById(R.id.pb_intro_pager)).getChildAt(0);
        assertEquals("¥49.0", text(page, R.id.view_intro_discount_price));
        assertEquals("¥69.0", text(page, R.id.view_intro_origin_price));
        // The order count comes from the server, and the intro shows it as is.
        assertTrue(AppPrefs.getOrderCount("PhotoBook6") > 1000);
        assertEquals(String.valueOf(AppPrefs.getOrderCount("PhotoBook6")), text(page, R.id.view_intro_order_count));

        page.findViewById(R.id.view_intro_start_create).performClick();
        Intent galleryIntent = next(intro, GalleryActivity.class);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();
        ListView albums = gallery.findViewById(R.id.frag_gallery_list);
        waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        click(albums, 0);
        GridView grid = gallery.findViewById(R.id.frag_gallery_grid);
        for (int i = 0; i < 16; i++) {
            click(grid, i);
        }
        // 16 picks leave 20 before the maximum of 36.
        assertEquals(gallery.getString(R.string.preview_title_format, 16, 20),
                text(gallery.getWindow().getDecorView(), R.id.gallery_preview_title));
        gallery.findViewById(R.id.gallery_navi_next).performClick();
        assertTrue(gallery.isFinishing());
        // Hands the gallery's result back to the intro, which then opens the cover selector.
        shadowOf(intro).receiveResult(galleryIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        CoverSelector covers = Robolectric.buildActivity(CoverSelector.class,
                next(intro, CoverSelector.class)).setup().get();
        // Grid position 3 holds cover type 1, the one-photo cover.
        click((GridView) covers.findViewById(R.id.book_cover_grid), 3);
        covers.findViewById(R.id.book_cover_right).performClick();
        PhotoBook book = ProductHolder.getInstance().getPhotoBook();
        assertEquals("PhotoBook6", book.getCategory());
        assertEquals(BookSpecs.PbCover.ONE_PHOTO.ordinal(), book.getCoverType());

        BookPreview preview = Robolectric.buildActivity(BookPreview.class,
                next(covers, BookPreview.class)).setup().get();
        // cover, title spread, 8 photo spreads, last leaf, back cover
        waitUntil(() -> ProductHolder.getInstance().getPhotoPages().size() == 12);
        // The cover title is edited in the same text editor the pages use.
        preview.findViewById(R.id.frag_book_preview_edit_title).performClick();
        Intent editIntent = next(preview, PageEditText.class);
        PageEditText editor = Robolectric.buildActivity(PageEditText.class, editIntent).setup().get();
        ((EditText) editor.findViewById(R.id.page_edit_text_input)).setText("Summer");
        editor.findViewById(R.id.page_edit_text_next).performClick();
        shadowOf(preview).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Summer", book.getCoverTitle());

        preview.findViewById(R.id.pb_preview_add_to_cart).performClick();
        // Adding to the cart runs in the background, and the cart screen is started only when it
        // is done.
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class,
                next(preview, CartActivity.class)).setup().get();
        final ListView cartList = cartScreen.findViewById(R.id.fragment_cart_list);
        // the cart row above the footer
        waitUntil(() -> cartList.getAdapter().getCount() == 2);
        List<Cart> carts = CartHandler.listCarts();
        assertEquals(1, carts.size());
        Cart cart = carts.get(0);
        File dir = CartHandler.getCartDir(cart.getCartName());
        // the 1930 px cover, two title pages, then the 16 pages
        assertEquals(19, cart.getPhotoNames().size());
        // The first file is the cover print, 1930 px wide.
        assertEquals(1930, decode(new File(dir, cart.getPhotoNames().get(0))).getWidth());
        // The other 18 files, title pages and photo pages alike, are 1800 px high.
        for (String name : cart.getPhotoNames().subList(1, 19)) {
            assertEquals(1800, decode(new File(dir, name)).getHeight());
        }
        // The cart's cover thumbnail is 240 px wide.
        assertEquals(240, decode(new File(dir, cart.getCoverName())).getWidth());
        PhotoBook stored = (PhotoBook) cart.getmProduct();
        assertEquals("Summer", stored.getCoverTitle());
        // Compared as strings, the stored pages keep the 16 picks in their order.
        assertEquals(photos.subList(0, 16).toString(), filePaths(stored).toString());
    }

    /**
     * Lists each page's file path in page order; an empty page gives "".
     */
    static List<String> filePaths(PhotoBook book) {
        List<String> paths = new ArrayList<String>();
        for (Quark page : book.getPages()) {
            paths.add(page.getFilePath());
        }
        return paths;
    }
}
