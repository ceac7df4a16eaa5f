/*
 * Drives the photo card product through its screens under Robolectric with native graphics,
 * against a local server that is started before each test and stopped after it. The first test
 * goes from the home tile through the intro, the gallery, the card preview and the caption editor
 * into the cart, then checks the stored product and the printed bitmaps pixel by pixel. The second
 * test checks the preview's limits of 12 to 24 cards, the add tile's refusal of a photo already on
 * the card, and the draft saved on back. The third test deletes a card while the other photos are
 * still decoding. Robolectric keeps no real back stack, so each screen is built from the intent
 * its predecessor started (taken with next), and each result is handed back with receiveResult.
 */
package com.callarel.vimi.pcard;

import static com.callarel.vimi.AppTestSupport.click;
import static com.callarel.vimi.AppTestSupport.decode;
import static com.callarel.vimi.AppTestSupport.next;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.AppTestSupport;
import com.callarel.vimi.CartActivity;
import com.callarel.vimi.ContentEditor;
import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.PBIntroActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.model.Cart;
import com.callarel.vimi.model.Draft;

import in.alvonix.gallery.GalleryActivity;
import in.alvonix.ui.hlistview.HListView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerStandIn;

/** Photo cards from the home page's tile to the stored cart, and the card preview's rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCardTest {
    /**
     * Assigned in setUp and stopped in tearDown, so each test runs against its own freshly started
     * server.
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
    public void cardSetOf12GalleryPhotosWithACaptionReachesTheCart() throws Exception {
        // Fourteen photos go into one album, but only the first 12 are tapped, so the path check
        // near the end shows that the cart keeps the picked photos in tap order, not the whole
        // album.
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 14);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_page_photo_card).performClick();
        PBIntroActivity intro = Robolectric.buildActivity(PBIntroActivity.class,
                next(home, PBIntroActivity.class)).setup().get();
        intro.findViewById(R.id.view_intro_start_create).performClick();
        Intent galleryIntent = next(intro, GalleryActivity.class);
        // The intro asks the gallery for at least 12 and at most 24 picks, the same bounds that
        // the second test finds the preview enforcing.
        assertEquals(12, galleryIntent.getIntExtra("choice_min", 0));
        assertEquals(24, galleryIntent.getIntExtra("choice_max", 0));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();
        ListView albums = gallery.findViewById(R.id.frag_gallery_list);
        // Albums are listed asynchronously, so the test polls until exactly the one album is there
        // before tapping it.
        waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        click(albums, 0);
        GridView grid = gallery.findViewById(R.id.frag_gallery_grid);
        for (int i = 0; i < 12; i++) {
            click(grid, i);
        }
        gallery.findViewById(R.id.gallery_navi_next).performClick();
        // The intro starts the card preview only after it receives the gallery's result, which is
        // passed in here by hand.
        shadowOf(intro).receiveResult(galleryIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        CardPreview preview = Robolectric.buildActivity(CardPreview.class,
                next(intro, CardPreview.class)).setup().get();
        HListView list = preview.findViewById(R.id.pc_preview_list);
        // twelve cards and the add tile; the landscape photos make landscape cards
        assertEquals(13, list.getAdapter().getCount());
        // A card's image view has no size until its photo is decoded, so a zero width would make
        // the landscape comparison meaningless.
        waitUntil(() -> list.getChildCount() > 0 && image(list).getWidth() > 0);
        assertTrue(image(list).getWidth() > image(list).getHeight());

        // The edit button of the first card opens the caption editor, and its text comes back
        // through the result below.
        list.getChildAt(0).findViewById(R.id.pc_preview_edit).performClick();
        Intent editIntent = next(preview, ContentEditor.class);
        ContentEditor editor = Robolectric.buildActivity(ContentEditor.class, editIntent).setup().get();
        ((EditText) editor.findViewById(R.id.content_editor_edit)).setText("Happy birthday");
        editor.findViewById(R.id.content_editor_right).performClick();
        shadowOf(preview).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        preview.findViewById(R.id.pc_preview_right).performClick();
        // The cart screen starts only after some asynchronous work, so the test waits for the
        // started intent before taking it.
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class,
                next(preview, CartActivity.class)).setup().get();
        ListView cartList = cartScreen.findViewById(R.id.fragment_cart_list);
        // One stored cart shows as 2 adapter rows here, and row 0 is the cart entry that is
        // checked below.
        waitUntil(() -> cartList.getAdapter() != null && cartList.getAdapter().getCount() == 2);
        View row = cartList.getAdapter().getView(0, null, cartList);
        assertEquals("12 cards", ((TextView) row.findViewById(R.id.item_cart_sub_title)).getText().toString());
        // Only one cart has been created, so index 0 is this card set.
        Cart cart = CartHandler.listCarts().get(0);
        assertEquals("PhotoCard", cart.getCategory());
        PhotoCard stored = (PhotoCard) cart.getmProduct();
        assertEquals("Happy birthday", stored.getCards().get(0).getTitle());
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            paths.add(stored.getCards().get(i).getFilePath());
        }
        // The file paths must equal the first 12 gallery photos in order, which shows that no
        // photo was lost, repeated or reordered on the way to storage.
        assertEquals(photos.subList(0, 12), paths);
        // one 1800 x 1303 print per card; only the first has text in its caption strip
        File dir = CartHandler.getCartDir(cart.getCartName());
        assertEquals(12, cart.getPhotoNames().size());
        // The prints are read straight from the cart's directory, one file per card, in card
        // order.
        Bitmap captioned = decode(new File(dir, cart.getPhotoNames().get(0)));
        Bitmap plain = decode(new File(dir, cart.getPhotoNames().get(1)));
        assertEquals(1800, captioned.getWidth());
        assertEquals(1303, captioned.getHeight());
        // The first card carries the caption, so dark pixels must appear in its strip.
        assertTrue(inkInStrip(captioned));
        // The second card's strip must stay free of dark pixels, which shows that the caption
        // reached only the card it was typed for.
        assertTrue(!inkInStrip(plain));

        // back offers a draft
        preview.onBackPressed();
        // The draft dialog is posted to the main looper, so the test idles the looper before
        // reading the latest dialog.
        shadowOf(preview.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(preview.getString(R.string.draft_save_tip), shadowOf(dialog).getTitle());
        // The dialog offers three choices; in the second test, item 0 saves the draft and closes
        // the preview.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
    }

    @Test
    public void theCountStaysWithin12To24AndAPhotoIsUsedOnce() throws Exception {
        // With 25 photos, the first 12 serve the lower-limit checks, and all 25 go over the 24
        // maximum at the end.
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 25);
        CardPreview preview = preview(photos.subList(0, 12));
        HListView list = preview.findViewById(R.id.pc_preview_list);
        // one card fewer than 12 stays out of the cart
        list.getChildAt(0).findViewById(R.id.pc_preview_change).performClick();
        shadowOf(preview.getMainLooper()).idle();
        // 11 cards plus the add tile make 12 rows.
        assertEquals(12, list.getAdapter().getCount());
        preview.findViewById(R.id.pc_preview_right).performClick();
        // With only 11 cards, the cart button shows this toast instead of adding to the cart.
        assertEquals("至少需要选择12张照片！", ShadowToast.getTextOfLatestToast());
        // A null here means that no cart screen was started.
        assertNull(shadowOf(preview).getNextStartedActivity());

        // the add tile: one photo from the gallery, a photo already on the card is refused
        Intent pick = addTile(preview);
        // The add tile asks the gallery for a single pick.
        assertEquals(1, pick.getIntExtra("choice_mode", 0));
        // photos.get(5) is still on a card (only photos.get(0) was removed), so it is refused and
        // the count stays at 12.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(photos.get(5))));
        assertEquals(preview.getString(R.string.same_photo_error), ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());
        pick = addTile(preview);
        // photos.get(0) was the removed card's photo, so it is accepted: 12 cards plus the tile
        // make 13 rows.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(photos.get(0))));
        assertEquals(13, list.getAdapter().getCount());
        // once the photo is loaded the list shows the add tile again
        waitUntil(() -> list.getChildAt(list.getChildCount() - 1) instanceof ImageView);

        // back saves the card as a draft
        preview.onBackPressed();
        shadowOf(preview.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(preview.isFinishing());
        List<Draft> drafts = DraftHandler.listDrafts();
        assertEquals(1, drafts.size());
        // The draft holds 12 pages: the 11 cards left plus the one added photo.
        assertEquals(12, drafts.get(0).mProduct.getPageCount());

        // 25 photos: no more can be added, and the cart refuses them
        CardPreview full = preview(photos);
        addTile(full);
        assertEquals("最多可以选择24张照片", ShadowToast.getTextOfLatestToast());
        full.findViewById(R.id.pc_preview_right).performClick();
        assertEquals("最多可以选择24张照片！", ShadowToast.getTextOfLatestToast());
        // As with too few cards, no cart screen is started.
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void aCardDeletedWhileThePhotosAreDecodedLeavesTheOthersShown() throws Exception {
        // 24 photos is the maximum card count.
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 24);
        Intent intent = new Intent().putStringArrayListExtra("list", new ArrayList<String>(photos));
        CardPreview preview = Robolectric.buildActivity(CardPreview.class, intent).setup().get();
        HListView list = preview.findViewById(R.id.pc_preview_list);
        // The first card is deleted as soon as its own photo shows, while most of the others are
        // probably still decoding.
        waitUntil(() -> shown(list, 0));
        list.getChildAt(0).findViewById(R.id.pc_preview_change).performClick();
        // the 23 cards left and the add tile, each card with its photo
        assertEquals(24, list.getAdapter().getCount());
        // Every card left must still get its photo after the positions shift, that is, after the
        // decoded bitmaps land on the right cards.
        waitUntil(() -> {
            for (int i = 0; i < 23; i++) {
                if (!shown(list, i)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Whether the card at this position is drawn with its photo (a card has no size before). */
    private static boolean shown(HListView list, int position) {
        // A null convert view builds a fresh row for this position, so the check does not depend
        // on which rows the list has laid out.
        View image = list.getAdapter().getView(position, null, list).findViewById(R.id.pc_preview_image);
        // measure(0, 0) is an UNSPECIFIED spec with size 0, so the measured width comes from the
        // drawable alone and stays 0 until a bitmap is set.
        image.measure(0, 0);
        return image.getMeasuredWidth() > 0;
    }

    /** The card preview of these photos, as PBIntroActivity starts it, once its cards are shown. */
    private static CardPreview preview(List<String> photos) {
        Intent intent = new Intent().putStringArrayListExtra("list", new ArrayList<String>(photos));
        CardPreview preview = Robolectric.buildActivity(CardPreview.class, intent).setup().get();
        HListView list = preview.findViewById(R.id.pc_preview_list);
        waitUntil(() -> list.getChildCount() > 0 && image(list).getWidth() > 0);
        return preview;
    }

    /** Taps the add tile after the cards; returns the gallery intent it started, if any. */
    private static Intent addTile(CardPreview preview) {
        HListView list = preview.findViewById(R.id.pc_preview_list);
        int last = list.getAdapter().getCount() - 1;
        // The tile's freshly built view is clicked directly, which runs its own click handling
        // rather than the list's item click.
        list.getAdapter().getView(last, null, list).performClick();
        // getNextStartedActivity also removes the intent from the queue, and it returns null when
        // the tile refuses to open the gallery.
        return shadowOf(preview).getNextStartedActivity();
    }

    private static View image(HListView list) {
        return list.getChildAt(0).findViewById(R.id.pc_preview_image);
    }

    /** Whether the caption strip below the photo holds dark (text) pixels. */
    private static boolean inkInStrip(Bitmap card) {
        // For an 1800 x 1303 print, 1800 / 27 = 66 and 1800 / 90 = 20 in integer division, so top
        // = 1303 - 66 - 20 = 1217. Rows 1227 to 1297 and columns 40 to 1758 are then sampled every
        // second pixel.
        int top = card.getHeight() - 1800 / 27 - 1800 / 90;
        for (int y = top + 10; y < card.getHeight() - 4; y += 2) {
            for (int x = 40; x < card.getWidth() - 40; x += 2) {
                // A red channel below 128 counts as ink, so the strip's light ground does not
                // match.
                if (Color.red(card.getPixel(x, y)) < 128) {
                    return true;
                }
            }
        }
        return false;
    }
}
