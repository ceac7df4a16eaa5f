package in.alvonix.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop box in pixels of the turned bitmap, as CropActivity hands it to the phone case. */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        assertEquals(rect.toString(), l, rect.left, 0.01);
        assertEquals(rect.toString(), t, rect.top, 0.01);
        assertEquals(rect.toString(), r, rect.right, 0.01);
        assertEquals(rect.toString(), b, rect.bottom, 0.01);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void cropRectFollowsRatioRotateMirrorAndDrags() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        // as CropActivity: a 400x300 bitmap, ratio 1.5 (height 1.5 times the width), in a 900x600 view at scale 2
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.setAspectRatio(50f, 75f);
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 600);
        // the largest 2:3 box, centred, full height
        assertRect(100, 0, 300, 300, view.getActualCropRect());

        // a corner dragged in keeps the ratio against the opposite corner (view box 250,0-650,600)
        drag(view, 250, 0, 350, 0);
        assertRect(150, 75, 300, 300, view.getActualCropRect());

        // turned 90: the bitmap is 300x400, shown at scale 1.5, and the box is reset to its largest 2:3 box
        view.rotate(90);
        assertEquals(90, view.getRotatedDegrees());
        assertRect(100f / 6, 0, 300 - 100f / 6, 400, view.getActualCropRect());

        // moved 15 view pixels right: 10 bitmap pixels
        drag(view, 450, 300, 465, 300);
        assertRect(80f / 3, 0, 880f / 3, 400, view.getActualCropRect());

        view.mirror();
        assertTrue(view.isMirrored());
        assertRect(100f / 6, 0, 300 - 100f / 6, 400, view.getActualCropRect());
        // moved far left, it stops at the image's edge
        drag(view, 450, 300, 0, 300);
        assertRect(0, 0, 300 - 100f / 3, 400, view.getActualCropRect());

        view.rotate(270);
        assertEquals(0, view.getRotatedDegrees());
        assertRect(100, 0, 300, 300, view.getActualCropRect());
    }
}
