/*
 * Drives the photo book's screens under Robolectric and checks the rules they enforce: how many
 * photos the gallery accepts, how the page count stays even and between 16 and 36, what each cover
 * kind shows, how colours reach the rendered images, how photos are swapped, and how the back
 * button's draft is stored. Each test seeds the emulated media store through AppTestSupport and
 * builds every activity by hand from the intent the previous one recorded. Results are handed back
 * with receiveResult, because Robolectric records started activities but does not launch them. The
 * book travels between screens in the shared ProductHolder instance, so tests that build a preview
 * first start a new book with initPhotoBook. Private helpers turn pages with synthetic touch
 * events and wait for background work by watching the latest dialog.
 */
package com.callarel.vimi.pbook;

import static com.callarel.vimi.AppTestSupport.click;
import static com.callarel.vimi.AppTestSupport.next;
import static com.callarel.vimi.AppTestSupport.text;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static com.callarel.vimi.pbook.PhotoBookTest.filePaths;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.callarel.vimi.AppTestSupport;
import com.callarel.vimi.PBIntroActivity;
import com.callarel.vimi.PageEditText;
import com.callarel.vimi.R;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.model.Draft;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.model.Quark;
import com.callarel.vimi.widget.flipview.FlipView;

import in.alvonix.gallery.GalleryActivity;
import in.alvonix.ui.hlistview.HListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the photo book rests on: the gallery's limits, pages, covers, colours and the draft. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBookRulesTest {

    /**
     * With a minimum of 16 and a maximum of 36, the preview title gets the count and what is left
     * to the maximum: 15 picks give (15, 21), and Next refuses with (15, 1) because one more is
     * needed. Picking on leaves the 37th photo refused with the limit toast while the list holds
     * 36. Deselecting photo 0 then drops the count to 35, with 1 left.
     */
    @Test
    public void galleryKeepsTheChoiceBetweenMinAndMaxAndPicksOneInSingleMode() throws Exception {
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 40);
        GalleryActivity gallery = openGallery(2);
        GridView grid = gallery.findViewById(R.id.frag_gallery_grid);
        View panel = gallery.findViewById(R.id.gallery_preview);
        for (int i = 0; i < 15; i++) {
            click(grid, i);
        }
        assertEquals(gallery.getString(R.string.preview_title_format, 15, 21), text(panel, R.id.gallery_preview_title));
        // At 15 picks the preview panel is black; at 36 it is green.
        assertEquals(gallery.getColor(R.color.background_black), ((ColorDrawable) panel.getBackground()).getColor());
        gallery.findViewById(R.id.gallery_navi_next).performClick();
        assertEquals(gallery.getString(R.string.pb_choose_not_enough, 15, 1), ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        // Clicks items 15 to 36, which is 22 clicks: the first 21 bring the count to 36 and the
        // last one is refused.
        for (int i = 15; i < 37; i++) {
            click(grid, i);
        }
        assertEquals(gallery.getString(R.string.pb_choose_limit_exceed), ShadowToast.getTextOfLatestToast());
        assertEquals(gallery.getColor(R.color.background_green), ((ColorDrawable) panel.getBackground()).getColor());
        assertEquals(36, ((HListView) gallery.findViewById(R.id.gallery_preview_list)).getAdapter().getCount());
        click(grid, 0);
        assertEquals(gallery.getString(R.string.preview_title_format, 35, 1), text(panel, R.id.gallery_preview_title));

        // the fullscreen preview of the album from its zoom icon: count, and select the photo again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        // The zoom icon is the second child of the grid cell; idling after its click lets the
        // fullscreen pager open before its visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        View fullscreen = gallery.findViewById(R.id.gallery_fullscreen);
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        // The fullscreen counter shows the picks against the maximum, and selecting the deselected
        // photo there brings it back to 36/36.
        assertEquals("35/36", text(fullscreen, R.id.frag_viewpager_count));
        fullscreen.findViewById(R.id.frag_viewpager_select).performClick();
        assertEquals("36/36", text(fullscreen, R.id.frag_viewpager_count));
        fullscreen.findViewById(R.id.frag_viewpager_back).performClick();
        assertEquals(View.GONE, fullscreen.getVisibility());
        gallery.findViewById(R.id.gallery_navi_next).performClick();
        // "result_uris" keeps the picks in order, so photo 0, picked again last, comes after
        // photos 1 to 35.
        ArrayList<String> picked = shadowOf(gallery).getResultIntent().getStringArrayListExtra("result_uris");
        assertEquals(photos.subList(1, 36), picked.subList(0, 35));
        assertEquals(photos.get(0), picked.get(35));

        // In mode 1 a single tap picks and returns, so no Next button shows.
        GalleryActivity single = openGallery(1);
        assertEquals(View.GONE, single.findViewById(R.id.gallery_navi_next).getVisibility());
        // after the Instagram tab and back, the album list shows again and a tap opens the album
        ViewGroup tabs = single.findViewById(R.id.gallery_navi_title);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView albums = single.findViewById(R.id.frag_gallery_list);
        // Albums load asynchronously, so the test waits for the one Camera album before opening
        // it.
        waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        click(albums, 0);
        assertEquals(40, ((GridView) single.findViewById(R.id.frag_gallery_grid)).getAdapter().getCount());
        // Tapping the fourth photo finishes the gallery with that photo's URI as the result data,
        // not as a list.
        click((GridView) single.findViewById(R.id.frag_gallery_grid), 3);
        assertTrue(single.isFinishing());
        assertEquals(Uri.parse(photos.get(3)), shadowOf(single).getResultIntent().getData());
    }

    /** A photo with no album name gets an album of its own, and a change in the photos reloads the albums afresh. */
    @Test
    public void galleryListsPhotosWithoutAnAlbumNameAndReloadsOnAChange() throws Exception {
        AppTestSupport.addGalleryPhotos("Camera", 2);
        AppTestSupport.addGalleryPhotos(null, 1); // the newest, so read first
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ListView albums = gallery.findViewById(R.id.frag_gallery_list);
        // Two albums load: the unnamed one, holding the newest photo, in row 0, and Camera with
        // its two photos in row 1.
        waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
        assertEquals("Camera(2)", text(AppTestSupport.row(albums, 1), R.id.item_album_set_title));

        // a new photo: the loader, told of the change, delivers a new cursor
        AppTestSupport.addGalleryPhotos("Camera", 1);
        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read, since captured locals must be effectively final.
        boolean[] changed = {false};
        albums.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Loader id 1 of the fragment in gallery_content is the one that feeds the album list;
        // onContentChanged makes it reload as a media-store change would.
        gallery.getFragmentManager().findFragmentById(R.id.gallery_content).getLoaderManager().getLoader(1).onContentChanged();
        waitUntil(() -> changed[0]);
        // There are still two albums, but Camera now has three photos and, holding the newest one,
        // moves to row 0.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("Camera(3)", text(AppTestSupport.row(albums, 0), R.id.item_album_set_title));
    }

    /**
     * Picks 17 of 18 photos through the intro and gallery, then deletes and adds pages in the
     * preview to show the count staying even and within 16 to 36.
     */
    @Test
    public void pagesStayEvenAndAtLeastSixteen() throws Exception {
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 18);
        // an odd pick gets an empty last page
        ProductHolder.getInstance().initPhotoBook();
        // The intro is told to open the cover selector after picking, to show a one-image pager,
        // and to ask the gallery for 16 to 36 photos.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PBIntroActivity.class)
                .putExtra("class", CoverSelector.class).putExtra("image_id", new int[] {R.drawable.intro_1})
                .putExtra("load_from_gallery", true).putExtra("pic_min", 16).putExtra("pic_max", 36);
        PBIntroActivity intro = Robolectric.buildActivity(PBIntroActivity.class, start).setup().get();
        ((ViewGroup) intro.findViewById(R.id.pb_intro_pager)).getChildAt(0)
                .findViewById(R.id.view_intro_start_create).performClick();
        // Answers the intro's gallery request with photos 0 to 16, after which the intro opens the
        // cover selector.
        shadowOf(intro).receiveResult(next(intro, GalleryActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result_uris", new ArrayList<String>(photos.subList(0, 17))));
        next(intro, CoverSelector.class);
        PhotoBook book = ProductHolder.getInstance().getPhotoBook();
        // 17 photos round up to 18 pages, and the last page has an empty file path.
        assertEquals(18, book.getPageCount());
        assertEquals("", book.getPages().get(17).getFilePath());
        // no panoramic spreads: a page counts once
        book.getPages().get(3).setPanoramic(true);
        assertEquals(18, book.getPageCount());

        BookPreview preview = Robolectric.buildActivity(BookPreview.class).setup().get();
        settle();
        FlipView flip = preview.findViewById(R.id.frag_book_preview_book);
        swipe(flip, true);
        swipe(flip, true);
        // Two swipes pass the cover and the title spread, so the tip shows the first photo spread,
        // pages 1 and 2 of 18.
        assertEquals("1-2/18", text(preview.getWindow().getDecorView(), R.id.frag_book_preview_page_tip));
        // more than 16 pages with an empty last one: the page and the last one go
        removeAndDeleteFirstPage(preview, flip);
        // The 18 pages lose the deleted page and the trailing empty page, which leaves 16 pages
        // holding photos 1 to 16.
        assertEquals(photos.subList(1, 17), filePaths(book));
        // at 16 pages the empty page moves to the end
        removeAndDeleteFirstPage(preview, flip);
        // At the 16-page minimum a deletion adds an empty page at the end instead, which leaves
        // photos 2 to 16 and one empty page.
        assertEquals(16, book.getPageCount());
        assertEquals(photos.subList(2, 17), filePaths(book).subList(0, 15));
        assertEquals("", book.getPages().get(15).getFilePath());
        removeAndDeleteFirstPage(preview, flip);
        // Still 16 pages: 14 photos, with the empty page at index 14.
        assertEquals(16, book.getPageCount());
        assertEquals("", book.getPages().get(14).getFilePath());

        // a photo added on the back cover opens a new spread: 18 pages
        for (int i = 0; i < 9; i++) {
            // From the first photo spread at position 2, nine swipes pass the other seven photo
            // spreads and the last leaf to reach the back cover at position 11.
            swipe(flip, true);
        }
        preview.findViewById(R.id.frag_book_preview_add_photo).performClick();
        pickInGallery(preview, photos.get(17));
        // The photo lands at index 16, after the 16 existing pages, and the count grows by a whole
        // spread.
        assertEquals(18, book.getPageCount());
        assertEquals(photos.get(17), book.getPages().get(16).getFilePath());
        // The 12 preview pages of a 16-page book become 13, one more photo spread.
        assertEquals(13, ProductHolder.getInstance().getPhotoPages().size());

        // 36 pages are the most
        ProductHolder.getInstance().initPhotoBook();
        // Fills a new book with 36 pages, cycling twice through the 18 photos.
        for (int i = 0; i < 36; i++) {
            ProductHolder.getInstance().getPhotoBook().getPages().add(new Quark(photos.get(i % 18)));
        }
        BookPreview full = Robolectric.buildActivity(BookPreview.class).setup().get();
        settle();
        FlipView fullFlip = full.findViewById(R.id.frag_book_preview_book);
        // 36 pages make 18 photo spreads, so the back cover is 21 swipes from the front: cover,
        // title spread, 18 photo spreads, then the last leaf.
        for (int i = 0; i < 21; i++) {
            swipe(fullFlip, true);
        }
        full.findViewById(R.id.frag_book_preview_add_photo).performClick();
        // At 36 pages the add button only shows the limit toast and starts no gallery.
        assertEquals(full.getString(R.string.pb_add_page_max_limit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    /**
     * Re-picks the cover at each of the 12 grid positions, then checks the title, the visible
     * controls and the help tips for the resulting cover type.
     */
    @Test
    public void coverKindsSetTheirControlsTipsAndTitles() throws Exception {
        BookPreview preview = openPreview(AppTestSupport.addGalleryPhotos("Camera", 16), 8);
        PhotoBook book = ProductHolder.getInstance().getPhotoBook();
        View root = preview.getWindow().getDecorView();
        // Maps grid position to cover type: the first two positions hold types 10 and 11, and the
        // rest hold types 0 to 9 in order.
        int[] order = {10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        for (int position = 0; position < 12; position++) {
            // The title is set again each round, so the check below shows whether this cover type
            // clears it.
            book.setCoverTitle("Title");
            preview.findViewById(R.id.frag_book_preview_repick_cover).performClick();
            Intent repick = next(preview, CoverSelector.class);
            CoverSelector covers = Robolectric.buildActivity(CoverSelector.class, repick).setup().get();
            GridView grid = covers.findViewById(R.id.book_cover_grid);
            assertEquals(12, grid.getAdapter().getCount());
            click(grid, position);
            covers.findViewById(R.id.book_cover_right).performClick();
            int type = order[position];
            assertEquals(type, book.getCoverType());
            assertEquals(Activity.RESULT_OK, shadowOf(covers).getResultCode());
            // The preview reacts only once it receives the selector's result, which the test has
            // to deliver itself.
            shadowOf(preview).receiveResult(repick, Activity.RESULT_OK, null);
            settle();
            // Types 5 to 9 drop the title; every other type keeps "Title".
            assertEquals(type >= 5 && type <= 9 ? "" : "Title", book.getCoverTitle());
            // The title and subtitle editors show for types 0 to 4 and 10 to 11.
            boolean titled = type <= 4 || type >= 10;
            assertEquals(titled, shown(root, R.id.frag_book_preview_edit_title));
            assertEquals(titled, shown(root, R.id.frag_book_preview_edit_sub_title));
            // The cover colour picker shows only for types 1, 2 and 5 to 9.
            assertEquals(type != 0 && type != 3 && type != 4 && type < 10, shown(root, R.id.frag_book_preview_cover_color));
            // Type 8 is the only one with no change-cover button.
            assertEquals(type != 8, shown(root, R.id.frag_book_preview_change_cover));
            preview.findViewById(R.id.pb_preview_help).performClick();
            // Photo covers (types 0, 1, 3, 10 and 11) get the change-cover tip, the other types
            // except 8 get the shuffle tip, and type 8 gets neither.
            boolean photoCover = type == 0 || type == 1 || type == 3 || type >= 10;
            assertEquals(photoCover, shown(root, R.id.pb_preview_tip_changecover));
            assertEquals(!photoCover && type != 8, shown(root, R.id.pb_preview_tip_shuffle));
            // Tapping the tip overlay hides it again before the next round.
            preview.findViewById(R.id.pb_preview_tip_view).performClick();
            assertFalse(shown(root, R.id.pb_preview_tip_view));
        }
        // the same kind again changes nothing
        List<String> coverPhotos = new ArrayList<String>(book.getCoverPhotos());
        preview.findViewById(R.id.frag_book_preview_repick_cover).performClick();
        CoverSelector same = Robolectric.buildActivity(CoverSelector.class, next(preview, CoverSelector.class)).setup().get();
        same.findViewById(R.id.book_cover_right).performClick();
        // Confirming the current cover kind returns RESULT_CANCELED, and the cover photos stay as
        // they were.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
        assertEquals(coverPhotos, book.getCoverPhotos());
    }

    @Test
    public void coloursGoToHexAndIntoThePrints() throws Exception {
        // colorToHex writes the ARGB value as eight upper-case hex digits, and each of the five
        // palette colours maps to itself.
        assertEquals("FFEF3535", BookSpecs.colorToHex(0xFFEF3535));
        assertEquals("FFFFA840", BookSpecs.colorToHex(0xFFFFA840));
        assertEquals("FF44C15C", BookSpecs.colorToHex(0xFF44C15C));
        assertEquals("FF2AB8C8", BookSpecs.colorToHex(0xFF2AB8C8));
        assertEquals("FFDD94CF", BookSpecs.colorToHex(0xFFDD94CF));
        // A colour outside the palette, here opaque black, comes back as the first palette entry.
        assertEquals("FFEF3535", BookSpecs.colorToHex(0xFF000000));

        // ONE_PHOTO is cover type 1, one of the kinds that shows the cover colour picker.
        BookPreview preview = openPreview(AppTestSupport.addGalleryPhotos("Camera", 16), BookSpecs.PbCover.ONE_PHOTO.ordinal());
        PhotoBook book = ProductHolder.getInstance().getPhotoBook();
        // Swatch index 2 is the third palette colour, 0xFF44C15C.
        swatch(preview, R.id.frag_book_preview_cover_color, 2).performClick();
        settle();
        assertEquals(0xFF44C15C, book.getCoverColor());
        // the cover's frame: the band under the photo, in the cover colour, on the preview and the print
        assertEquals(0xFF44C15C, ProductHolder.getInstance().getPhotoBookImage("cover").getPixel(440, 440));
        assertEquals(0xFF44C15C, CoverRenderer.renderPhotoBook(book).getPixel(1900, 1900));

        // After one swipe off the cover, the fourth swatch of the page colour picker sets the leaf
        // colour.
        swipe((FlipView) preview.findViewById(R.id.frag_book_preview_book), true);
        swatch(preview, R.id.frag_book_preview_page_color, 3).performClick();
        assertEquals(0xFF2AB8C8, book.getLeafColor());
        // The title card rendered with the leaf colour shows that colour at pixel (10, 10).
        assertEquals(0xFF2AB8C8, CoverRenderer.createTitleCard(book.getLeafColor(), "", 0).getPixel(10, 10));
    }

    @Test
    public void photosChangeOnTheCoverAndOnThePages() throws Exception {
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 18);
        // Cover type 10 is a photo cover; change_cover fills it from the 16 pages, which the test
        // compares as a set so order does not matter.
        BookPreview preview = openPreview(photos.subList(0, 16), 10);
        PhotoBook book = ProductHolder.getInstance().getPhotoBook();
        FlipView flip = preview.findViewById(R.id.frag_book_preview_book);
        preview.findViewById(R.id.frag_book_preview_change_cover).performClick();
        settle();
        assertEquals(new HashSet<String>(photos.subList(0, 16)), new HashSet<String>(book.getCoverPhotos()));
        // a photo cover is tapped for a photo of its own
        flip.findViewById(R.id.widget_book_preview_cover).performClick();
        // pickInGallery also checks that the gallery was asked for a single photo.
        pickInGallery(preview, photos.get(16));
        assertEquals(Collections.singletonList(photos.get(16)), book.getCoverPhotos());
        // a page's photo is tapped for another one
        swipe(flip, true);
        swipe(flip, true);
        // Two swipes reach the first photo spread, whose right image is page index 1.
        flip.findViewById(R.id.widget_book_preview_right_img).performClick();
        pickInGallery(preview, photos.get(17));
        assertEquals(photos.get(17), book.getPages().get(1).getFilePath());
        // Swapping a photo leaves the page count at 16.
        assertEquals(16, book.getPageCount());
    }

    @Test
    public void backOffersTheDraftWhichKeepsTheBookAndItsTexts() throws Exception {
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 16);
        BookPreview leave = openPreview(photos, 10);
        chooseOnBack(leave, 2);
        assertFalse(leave.isFinishing());
        chooseOnBack(leave, 1);
        assertTrue(leave.isFinishing());
        assertEquals(0, DraftHandler.listDrafts().size());

        // 15 photos followed by an empty 16th page.
        List<String> pages = new ArrayList<String>(photos.subList(0, 15));
        pages.add("");
        BookPreview preview = openPreview(pages, 3);
        PhotoBook book = ProductHolder.getInstance().getPhotoBook();
        book.setCoverTitle("Holiday");
        // the empty last page of the last photo spread takes a text and cannot be deleted
        FlipView flip = preview.findViewById(R.id.frag_book_preview_book);
        // Nine swipes from the front reach position 9, the eighth and last photo spread, whose
        // right page is the empty 16th.
        for (int i = 0; i < 9; i++) {
            swipe(flip, true);
        }
        assertEquals(View.GONE, flip.findViewById(R.id.widget_book_preview_right_delete_page).getVisibility());
        flip.findViewById(R.id.widget_book_preview_right_add_text).performClick();
        Intent edit = next(preview, PageEditText.class);
        PageEditText editor = Robolectric.buildActivity(PageEditText.class, edit).setup().get();
        // The editor opens with the page-text title, not the cover-title one.
        assertEquals(preview.getString(R.string.pb_page_edit_text_title), text(editor.getWindow().getDecorView(), R.id.page_edit_text_title));
        ((EditText) editor.findViewById(R.id.page_edit_text_input)).setText("The end");
        editor.findViewById(R.id.page_edit_text_next).performClick();
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Once the page has a text, its right tool bar hides.
        assertEquals(View.GONE, flip.findViewById(R.id.widget_book_preview_right_tool).getVisibility());

        // a save that fails (the cover image gone) says so and keeps the screen and the book
        Bitmap cover = ProductHolder.getInstance().getPhotoBookImage("cover");
        // A recycled bitmap cannot be drawn, so saving the draft with it fails.
        Bitmap gone = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        gone.recycle();
        ProductHolder.getInstance().setPhotoBookImage("cover", gone);
        chooseOnBack(preview, 0);
        settle();
        assertFalse(preview.isFinishing());
        assertEquals(preview.getString(R.string.common_unknown_error), ShadowToast.getTextOfLatestToast());
        // Putting the cover image back lets the next save succeed.
        ProductHolder.getInstance().setPhotoBookImage("cover", cover);

        chooseOnBack(preview, 0);
        // The save runs in the background, and the screen finishes only when it is done.
        waitUntil(preview::isFinishing);
        List<Draft> drafts = DraftHandler.listDrafts();
        assertEquals(1, drafts.size());
        PhotoBook kept = (PhotoBook) drafts.get(0).mProduct;
        // The draft keeps the empty page as well as the page text, the cover title and the cover
        // type.
        assertEquals(pages, filePaths(kept));
        assertEquals("The end", kept.getPages().get(15).getTitle());
        assertEquals("Holiday", kept.getCoverTitle());
        assertEquals(3, kept.getCoverType());
        // The draft's thumbnail is 50 px wide.
        assertEquals(50, drafts.get(0).mCover.getWidth());
    }

    /** A page passed on in a parcel keeps its name, by which the book finds it. */
    @Test
    public void aPageKeepsItsNameThroughAParcel() {
        Quark page = new Quark("/sdcard/DCIM/a.jpg", "Title");
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Quark copy = Quark.CREATOR.createFromParcel(parcel);
        assertEquals(page.getPhotoName(), copy.getPhotoName());
        assertEquals("Title", copy.getTitle());
    }

    /** Answers the gallery the screen opened for one photo with that photo. */
    private static void pickInGallery(Activity screen, String photo) {
        Intent pick = next(screen, GalleryActivity.class);
        // Mode 1 is single choice, as in openGallery(1).
        assertEquals(1, pick.getIntExtra("choice_mode", 0));
        // A single pick comes back as the intent's data, not in "result_uris".
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo)));
        settle();
    }

    /**
     * Opens the back dialog with the top-left button and taps one of its three items: 0 saves a
     * draft, 1 leaves, 2 stays, as the draft test shows.
     */
    private static void chooseOnBack(BookPreview preview, int item) {
        preview.findViewById(R.id.pb_preview_left).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, items.getAdapter().getCount());
        click(items, item);
    }

    /**
     * Opens the gallery with limits of 16 and 36 in the given mode and enters its album, so
     * callers must have seeded exactly one album.
     */
    private static GalleryActivity openGallery(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("choice_mode", mode).putExtra("choice_min", 16).putExtra("choice_max", 36);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ListView albums = gallery.findViewById(R.id.frag_gallery_list);
        waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        click(albums, 0);
        return gallery;
    }

    /**
     * Builds a new book with one page per path in order (an empty string makes an empty page),
     * sets the cover type and waits out the preview's background work.
     */
    private static BookPreview openPreview(List<String> photos, int coverType) {
        PhotoBook book = ProductHolder.getInstance().initPhotoBook();
        for (String photo : photos) {
            book.getPages().add(new Quark(photo));
        }
        book.setCoverType(coverType);
        BookPreview preview = Robolectric.buildActivity(BookPreview.class).setup().get();
        settle();
        return preview;
    }

    /** Runs the screen's background work until no progress dialog shows. */
    private static void settle() {
        // A missing dialog also counts as settled, so the wait ends at once when nothing was
        // shown.
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
    }

    /** Turns the book one spread on (dragged from right to left) or back. */
    private static void swipe(FlipView flip, boolean on) {
        // On a 1000 px wide view, turning on drags from x 900 through 500 to 100 and turning back
        // drags from 100 to 900, always at half height.
        float w = flip.getWidth(), y = flip.getHeight() / 2f, from = on ? w * 0.9f : w * 0.1f, to = w - from;
        long t = SystemClock.uptimeMillis();
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, to, y, 0));
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, to, y, 0));
        // One second of idling lets the page-turn settle before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** On the first photo spread (turned to afresh): removes the left photo, then deletes the emptied page. */
    private static void removeAndDeleteFirstPage(BookPreview preview, FlipView flip) {
        // Turning back and then forward again lands on the spread anew, after which its left tool
        // must show.
        swipe(flip, false);
        swipe(flip, true);
        assertTrue(shown(preview.getWindow().getDecorView(), R.id.frag_book_preview_left_tool));
        preview.findViewById(R.id.frag_book_preview_left_remove_btn).performClick();
        settle();
        // The delete button belongs to the page that the removal just emptied.
        flip.findViewById(R.id.widget_book_preview_left_delete_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View swatch(Activity activity, int picker, int index) {
        // Each picker holds its swatches in its first child group, and index selects the swatch
        // there.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(picker)).getChildAt(0)).getChildAt(index);
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
