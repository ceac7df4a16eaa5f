/*
 * Tests the photo pickers and the photo book selector under Robolectric, with Photos registered as
 * the MediaStore provider so that every query returns one JPEG in a Camera album. The tests open a
 * picker, wait for its PhotoRoll to load the albums, tap the album and its single photo, and then
 * check rotation, unpicking, cropping and drag handling. pickThePhoto, tapTheOnlyPhoto and
 * assertCropsThePhoto work as a chain: picking leaves one thumb in the drag strip, and Next then
 * starts CropActivity on that photo's path. drag builds the DragEvents dispatched straight to the
 * views.
 */
package com.callarel.vimi.pbook;

import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.callarel.vimi.PhotoSelector;
import com.callarel.vimi.R;
import com.callarel.vimi.components.widget.PagePreView;
import com.callarel.vimi.view.DragHoriLayout;
import com.callarel.vimi.pcase.CasePhotoSelector;
import com.callarel.vimi.view.PhotoRoll;
import com.callarel.vimi.view.PhotoView;

import in.alvonix.crop.CropActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookSelectorTest {

    /** The device's photo store: one JPEG in the Camera album. */
    public static class Photos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and order and returns the same single row for any projection;
         * MatrixCursor rejects a row whose length differs from the column count, so only
         * five-column projections work.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {7L, 0, "/sdcard/DCIM/a.jpg", "Camera", "image/jpeg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The single-photo pickers keep their albums over a rotation, and a second tap unpicks the photo. */
    @Test
    public void singlePhotoPickersKeepTheirAlbumsOnRotationAndASecondTapUnpicks() {
        // Registering the provider under MediaStore.AUTHORITY sends the pickers' media queries to
        // Photos.
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        ActivityController<PhotoSelector> photo = Robolectric.buildActivity(PhotoSelector.class).setup();
        waitUntil(() -> !((PhotoRoll) photo.get().findViewById(R.id.photo_selector_gallery)).getList().isEmpty());
        // recreate stands for a rotation; the second wait checks that the new instance loads its
        // albums again.
        photo.recreate();
        waitUntil(() -> !((PhotoRoll) photo.get().findViewById(R.id.photo_selector_gallery)).getList().isEmpty());

        ActivityController<CasePhotoSelector> controller = Robolectric.buildActivity(CasePhotoSelector.class).setup();
        waitUntil(() -> !((PhotoRoll) controller.get().findViewById(R.id.case_selector_gallery)).getList().isEmpty());
        controller.recreate();
        CasePhotoSelector selector = controller.get();
        GridView photos = tapTheOnlyPhoto(selector.findViewById(R.id.case_selector_gallery));
        // The checked state appears only once the tap has been handled, so the test waits for it.
        waitUntil(() -> ((PhotoView) photos.getChildAt(0)).isChecked());
        // A second tap on the same photo unpicks it, so Next returns an empty result_list.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        selector.findViewById(R.id.case_selector_right).performClick();
        assertEquals(new ArrayList<String>(), shadowOf(selector).getResultIntent().getStringArrayListExtra("result_list"));
        waitUntil(() -> !((PhotoView) photos.getChildAt(0)).isChecked());
    }

    /** Next crops the first pick as a square: CropActivity reads one "ratio" (height/width). */
    @Test
    public void nextCropsTheFirstPickAsASquare() {
        BookSelector selector = pickThePhoto();
        assertCropsThePhoto(selector);
    }

    /** The albums come again when the screen is made anew (rotation), from the loader's same cursor. */
    @Test
    public void albumsShowAgainAfterRotation() {
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        ActivityController<BookSelector> controller = Robolectric.buildActivity(BookSelector.class).setup();
        waitUntil(() -> !((PhotoRoll) controller.get().findViewById(R.id.pb_gallery_roll)).getList().isEmpty());
        controller.recreate();
        // Only the main looper is idled here, with no polling, so the list has to be refilled from
        // work that is already queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((PhotoRoll) controller.get().findViewById(R.id.pb_gallery_roll)).getList().size());
    }

    /** A thumb dropped on the right scroller stays picked; one let go off every target comes back. */
    @Test
    public void aDraggedThumbStaysPickedWhereverTheDragEnds() {
        BookSelector selector = pickThePhoto();
        DragHoriLayout strip = selector.findViewById(R.id.pb_gallery_drag);
        View scroller = selector.findViewById(R.id.pb_gallery_right_scroller);
        // The drag starts from thumb 0 with localState 0; after a drop on the right scroller and
        // the end of the drag, the strip still holds one thumb.
        strip.getThumbAt(0).dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, 0));
        scroller.dispatchDragEvent(drag(DragEvent.ACTION_DROP, null));
        scroller.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, null));
        assertEquals(1, strip.getThumbCount());

        // A second drag that ends with no drop anywhere also leaves one thumb, and the thumb's
        // second child stays visible.
        strip.getThumbAt(0).dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, 0));
        strip.getThumbAt(0).dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, null));
        assertEquals(1, strip.getThumbCount());
        assertEquals(View.VISIBLE, ((ViewGroup) strip.getThumbAt(0)).getChildAt(1).getVisibility());
        // The crop works the same after both drags.
        assertCropsThePhoto(selector);
    }

    /** The old page strip: a side with no pages refuses a drag, and a drop names the pair's page and side. */
    @Test
    public void pageStripTakesADropOnASideWithPages() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PagePreView pair = new PagePreView(screen);
        screen.setContentView(pair);
        List<String> drops = new ArrayList<String>();
        pair.setOnPageDropListener(new PagePreView.PageDropListener() {
            @Override public void onDragStarted(int pageIndex, int direction) { }
            @Override public void onPageDropped(int pageIndex, int direction) { drops.add(pageIndex + ":" + direction); }
            @Override public void onDragEnded() { }
        });
        // With these values the left side refuses a drag and the right side accepts one, and a
        // drop on the right reports page 3 and direction 1.
        pair.setPage(3, 2, 0, 2);
        View left = pair.findViewById(R.id.page_pre_thumb_left);
        View right = pair.findViewById(R.id.page_pre_thumb_right);
        // dispatchDragEvent on ACTION_DRAG_STARTED returns whether the view wants the rest of the
        // drag, so false here means the left side can take no drop.
        assertFalse(left.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, null)));
        assertTrue(right.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, null)));
        right.dispatchDragEvent(drag(DragEvent.ACTION_DROP, null));
        assertEquals(Collections.singletonList("3:1"), drops);
    }

    /** Opens the picker on the device's photo and picks it: one thumb in the strip. */
    private static BookSelector pickThePhoto() {
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        BookSelector selector = Robolectric.buildActivity(BookSelector.class).setup().get();
        tapTheOnlyPhoto(selector.findViewById(R.id.pb_gallery_roll));
        return selector;
    }

    /** Opens the roll's first album and taps its one photo; returns the photo grid. */
    private static GridView tapTheOnlyPhoto(PhotoRoll roll) {
        waitUntil(() -> !roll.getList().isEmpty());
        // The roll's child 0 is the album list and child 1 the photo grid; tapping album 0 fills
        // the grid, which is waited on until its one photo view exists.
        ListView albums = (ListView) roll.getChildAt(0);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        GridView photos = (GridView) roll.getChildAt(1);
        waitUntil(() -> photos.getChildCount() == 1);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        return photos;
    }

    private static void assertCropsThePhoto(BookSelector selector) {
        // Next starts CropActivity on the first pick, with the photo's path as "image_uri".
        selector.findViewById(R.id.pb_gallery_right).performClick();
        Intent crop = shadowOf(selector).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", crop.getStringExtra("image_uri"));
        // A ratio of 1 asks for a square, height equal to width; with 0 as the default, a missing
        // extra fails the assertion.
        assertEquals(1f, crop.getFloatExtra("ratio", 0), 0);
    }

    /** A drag event as the platform hands it to a view; localState is what the drag started with. */
    private static DragEvent drag(int action, Object localState) {
        // The event is built with zero coordinates and no clip data or description; the tests rely
        // only on its action and localState.
        return DragEvent.obtain(action, 0, 0, 0, 0, 0, localState, null, null, null, null, false);
    }
}
