package com.callarel.vimi.pbook;

import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.callarel.vimi.R;
import com.callarel.vimi.view.PhotoRoll;

import in.alvonix.crop.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookSelectorTest {

    /** The device's photo store: one JPEG in the Camera album. */
    public static class Photos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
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

    /** Next crops the first pick as a square: CropActivity reads one "ratio" (height/width). */
    @Test
    public void nextCropsTheFirstPickAsASquare() {
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        BookSelector selector = Robolectric.buildActivity(BookSelector.class).setup().get();
        PhotoRoll roll = selector.findViewById(R.id.pb_gallery_roll);
        waitUntil(() -> !roll.getList().isEmpty());
        ListView albums = (ListView) roll.getChildAt(0);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        GridView photos = (GridView) roll.getChildAt(1);
        waitUntil(() -> photos.getChildCount() == 1);
        photos.performItemClick(photos.getChildAt(0), 0, 0);

        selector.findViewById(R.id.pb_gallery_right).performClick();
        Intent crop = shadowOf(selector).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", crop.getStringExtra("image_uri"));
        assertEquals(1f, crop.getFloatExtra("ratio", 0), 0);
    }
}
