package in.alvonix.image;

import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.callarel.vimi.image.TitledBitmapLoader;

import in.alvonix.b.LoadOptions;
import in.alvonix.b.LoadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The decoder, the batch loader, the views' loader and the printed photo card, on real JPEG files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDecodingTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A w x h JPEG, red on the left half and blue on the right, with the EXIF orientation given (0: none). */
    private String jpeg(String name, int w, int h, int orientation) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        c.clipRect(w / 2, 0, w, h);
        c.drawColor(Color.BLUE);
        File f = new File(dir.getRoot(), name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return f.getAbsolutePath();
    }

    private static boolean red(int px) {
        return Color.red(px) > 200 && Color.blue(px) < 80;
    }

    private static boolean blue(int px) {
        return Color.blue(px) > 200 && Color.red(px) < 80;
    }

    @Test
    public void decoderTakesPathsAndFileUrisDownsamplesAndTurnsByExif() throws Exception {
        String big = jpeg("big.jpg", 1600, 1200, 0);
        // asked for 600: the sample is the smaller of round(1200/600) and round(1600/600), 2
        for (String uri : new String[] {big, "file://" + big}) {
            Bitmap b = BitmapLoader.loadBitmap(uri, 600);
            assertEquals(uri, 800, b.getWidth());
            assertEquals(uri, 600, b.getHeight());
        }
        assertEquals(1600, BitmapLoader.loadBitmap(big, 2000).getWidth());

        // EXIF "rotate 90": shown turned clockwise, so the left (red) half comes on top
        Bitmap turned = BitmapLoader.loadBitmap(jpeg("turned.jpg", 400, 300, ExifInterface.ORIENTATION_ROTATE_90), 400);
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
        assertTrue(red(turned.getPixel(150, 50)));
        assertTrue(blue(turned.getPixel(150, 350)));

        assertNull(BitmapLoader.loadBitmap(new File(dir.getRoot(), "missing.jpg").getAbsolutePath(), 600));

        // a turned photo cut off after its EXIF: no picture, so nothing to turn
        File cut = new File(jpeg("cut.jpg", 400, 300, ExifInterface.ORIENTATION_ROTATE_90));
        byte[] bytes = Files.readAllBytes(cut.toPath());
        Files.write(cut.toPath(), Arrays.copyOf(bytes, 4 + ((bytes[4] & 0xff) << 8 | bytes[5] & 0xff)));
        assertNull(BitmapLoader.loadBitmap(cut.getAbsolutePath(), 400));
    }

    /**
     * The views' loader: a path with no scheme loads as no image, a preload may have no listener, and
     * a load that throws (a thumb URI with no number) frees its URI for the next load.
     */
    @Test
    public void viewLoaderTakesPlainPathsPreloadsWithoutAListenerAndFreesAFailedUri() throws Exception {
        String path = jpeg("plain.jpg", 40, 30, 0);
        in.alvonix.b.ImageLoader2 loader = in.alvonix.b.ImageLoader2.getInstance();
        final List<String> done = new ArrayList<String>();
        loader.display(path, new ImageView(RuntimeEnvironment.getApplication()), new in.alvonix.b.ImageLoader2.DisplayListener() {
            @Override
            public void onLoadStarted(String uri) {
            }

            @Override
            public void onLoadComplete(String uri, Bitmap bitmap) {
                done.add(uri + " " + bitmap);
            }
        }, 0);
        waitUntil(() -> done.size() == 1);
        assertEquals(path + " null", done.get(0));

        loader.preload("file://" + path, null, 0);
        for (int i = 0; i < 12000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle(); // its answer, for no listener and no view

        ReentrantLock lock = new ReentrantLock();
        LoadTask task = new LoadTask(loader, LoadOptions.create().setUri("thumb://gallery/none").setOnlyLoad(true).setLock(lock), new Handler());
        assertThrows(NumberFormatException.class, task::run);
        assertFalse(lock.isLocked());
    }

    @Test
    public void batchLoaderReportsOnMainThreadAndKeepsItsBitmaps() throws Exception {
        String a = jpeg("a.jpg", 1600, 1200, 0);
        String b = jpeg("b.jpg", 300, 400, 0);
        final List<String> events = new ArrayList<String>();
        ImageLoader2 loader = new ImageLoader2(600);
        loader.addListener(new ImageLoader2.ImageLoadListener() {
            @Override
            public void onProgress(int total, int current) {
                events.add(current + "/" + total + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            }

            @Override
            public void onComplete() {
                events.add("complete" + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            }
        });
        loader.loadAll(Arrays.asList(a, dir.getRoot() + "/missing.jpg", b));
        waitUntil(() -> events.contains("complete"));
        assertEquals(Arrays.asList("1/3", "2/3", "3/3", "complete"), events);

        Bitmap kept = loader.load(a);
        assertEquals(800, kept.getWidth());
        assertSame(kept, loader.load(a));
        assertNull(loader.load(dir.getRoot() + "/missing.jpg"));
        loader.release();
        assertTrue(kept.isRecycled());
    }

    @Test
    public void printedCardIsSizedAndTurnedByThePhoto() throws Exception {
        // 1800 long, 0.724 of that short; a landscape photo gives a landscape card
        Bitmap card = TitledBitmapLoader.loadTitledBitmap(jpeg("land.jpg", 1600, 1200, 0), "Summer");
        assertEquals(1800, card.getWidth());
        assertEquals(1303, card.getHeight());
        assertEquals(Color.WHITE, card.getPixel(5, 5));
        assertTrue(red(card.getPixel(450, 600)));
        assertTrue(blue(card.getPixel(1350, 600)));

        // a landscape file that EXIF turns upright prints as a portrait card
        card = TitledBitmapLoader.loadTitledBitmap(jpeg("upright.jpg", 400, 300, ExifInterface.ORIENTATION_ROTATE_90), null);
        assertEquals(1303, card.getWidth());
        assertEquals(1800, card.getHeight());

        assertNull(TitledBitmapLoader.loadTitledBitmap(dir.getRoot() + "/missing.jpg", "x"));
    }
}
