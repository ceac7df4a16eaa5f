/*
 * Composes one output bitmap from several photos, each placed in one of a template's slot
 * rectangles, then masks the result with a background bitmap so only pixels under its opaque areas
 * remain. Each slot is a PhoneCaseItem holding a URI plus an optional crop and rotation.
 * setTemplate must come before setUri, setItem, the fill methods or render, because it sizes the
 * items array and render reads slot rectangles by the same index. setSize must give nonzero
 * dimensions or render returns null. The paint, matrices and rects are reused across render calls,
 * so one builder should render on one thread at a time.
 */
package in.alvonix.phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.google.gson.annotations.Expose;

import in.alvonix.image.ImageLoader2;

import java.util.List;
import java.util.Random;

public class CasePhotoBuilder {

    /**
     * One slot's photo, where rects is a crop given as four fractions (left, top, right, bottom)
     * of the photo's size and null means centre-crop; setUri resets crop and orientation so a new
     * photo never inherits the old slot's crop.
     */
    public static class PhoneCaseItem {
        @Expose public String uri; // exposed, so a draft's crops are saved with it
        @Expose public float[] rects;
        @Expose public int orientation;
        @Expose public boolean mirror; // flipped left to right after the turn, as CropActivity shows it
        public PhoneCaseItem(String uri) {
            setUri(uri);
        }

        public void setUri(String uri) {
            this.uri = uri;
            this.rects = null;
            this.orientation = 0;
            this.mirror = false;
        }

        public void setCrop(float[] rects, int orientation) {
            this.rects = rects;
            this.orientation = orientation;
        }
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * DST_IN keeps the photos already drawn, scaled by the background's alpha, so the background
     * acts as a mask rather than being painted over them.
     */
    private Xfermode xfermode = new android.graphics.PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * srcRect always covers the whole background (set in setBackground) and dstRect the whole
     * output (set in setSize), so the mask is stretched over the full image.
     */
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private PhoneCaseItem[] items;
    private Bitmap background;
    private int width;
    private int height;
    private ImageLoader2 imageLoader;
    private TemplateItem template;
    private Matrix matrix = new Matrix();
    private Matrix rectMatrix = new Matrix();

    public CasePhotoBuilder() {

    }

    public PhoneCaseItem[] getItems() {
        return items;
    }

    /**
     * Slots whose URI is null stay null, so isComplete reports false until they are filled.
     */
    public void setUris(String[] uris) {
        items = new PhoneCaseItem[uris.length];
        for (int i = 0; i < uris.length; i++)
            if (uris[i] != null)
                items[i] = new PhoneCaseItem(uris[i]);
    }

    public boolean hasPhoto() {
        if (items != null) {
            for (PhoneCaseItem item : items) {
                if (item != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also returns true when items is null, since there are no empty slots to find.
     */
    public boolean isComplete() {
        if (items != null) {
            for (PhoneCaseItem item : items) {
                if (item == null) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setImageLoader(ImageLoader2 manager) {
        this.imageLoader = manager;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        dstRect.set(0, 0, w, h);
    }

    public String getUri(int pos) {
        // Positions past the end yield null, but a negative pos still throws.
        return items != null && items.length > pos && items[pos] != null ? items[pos].uri : null;
    }

    /**
     * The previous background is recycled here, so a bitmap passed in earlier must not be used
     * again by the caller; passing null only clears it.
     */
    public void setBackground(Bitmap bitmap) {
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }

        if (bitmap != null) {
            background = bitmap;
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Replaces the items with an empty array sized to the template's rect count, dropping all
     * previously chosen photos.
     */
    public void setTemplate(TemplateItem temp) {
        this.template = temp;
        this.items = new PhoneCaseItem[temp.getRectCount()];
    }

    public String[] getUris() {
        String[] uris = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                uris[i] = items[i].uri;
            }
        }
        return uris;
    }

    public void setUri(int pos, String uri) {
        if (items[pos] == null) {
            items[pos] = new PhoneCaseItem(uri);
        } else {
            items[pos].setUri(uri);
        }
    }

    public void setItem(int pos, String uri, float[] rects, int orientation) {
        if (items[pos] == null) {
            items[pos] = new PhoneCaseItem(uri);
        } else {
            items[pos].setUri(uri);
        }
        items[pos].setCrop(rects, orientation);
    }

    /**
     * Every slot is overwritten with a uniformly chosen URI, picked with replacement, so one photo
     * may fill several slots.
     */
    public void fillRandom(List<String> uris) {
        if (uris == null) return;
        int count = uris.size();
        if (count == 0) return;
        Random rand = new Random();
        for (int i = 0; i < items.length; i++) {
            int choice = rand.nextInt(count);
            if (count <= choice) break;
            items[i] = new PhoneCaseItem(uris.get(choice));
        }
    }

    /**
     * Cycles through the list, so with 2 URIs and 5 slots the slots get indexes 0,1,0,1,0; an
     * empty list resets index to 0 and then breaks at once, leaving items unchanged.
     */
    public void fillSequential(List<String> uris) {
        if (uris == null || items == null) return;
        int index = 0;
        for (int i = 0; i < items.length; i++) {
            if (index == uris.size())
                index = 0;
            if (uris.size() <= index) break;
            items[i] = new PhoneCaseItem(uris.get(index));
            index++;
        }
    }

    /**
     * Slots with no item, no loader, or a photo that failed to load or is recycled are skipped and
     * stay transparent.
     */
    public Bitmap render() {
        if (width == 0 || height == 0)
            return null;
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        for (int i = 0; i < items.length; i++) {
            PhoneCaseItem item = items[i];
            if (item == null || imageLoader == null) continue;
            Bitmap photo = imageLoader.load(item.uri);
            if (photo == null || photo.isRecycled()) continue;

            Rect dest = template.getRect(i);

            if (item.rects != null) {
                float cx = photo.getWidth() / 2f;
                float cy = photo.getHeight() / 2f;

                // Rotates the photo about its centre and then shifts it so the rotated bounds
                // start at the origin: a 400x300 photo at 90 degrees has centre (200,150), spans x
                // -150..150 and y -200..200 after rotating, and moving by (150,200) puts it at
                // 0..300 by 0..400.
                matrix.setTranslate(-cx, -cy);
                matrix.postRotate(item.orientation);
                if (item.mirror) matrix.postScale(-1, 1);
                // after a 90/270 degree rotation width and height swap
                if (item.orientation % 180 == 0)
                    matrix.postTranslate(cx, cy);
                else
                    matrix.postTranslate(cy, cx);

                // The crop rectangle is mapped exactly onto dest, so any photo outside the crop
                // would land outside the slot; the clip cuts that overflow off.
                canvas.save();
                canvas.clipRect(dest);
                // FILL scales each axis separately, so the crop is stretched to the slot without
                // keeping its aspect ratio; concatenating after the rotation makes this mapping
                // act on the already rotated photo.
                rectMatrix.setRectToRect(rectFromRatios(photo, item.rects), new RectF(dest),
                        Matrix.ScaleToFit.FILL);
                matrix.postConcat(rectMatrix);
                canvas.drawBitmap(photo, matrix, paint);
                canvas.restore();
            }
            else {
                // Without a crop, the largest centred part of the photo with the slot's aspect
                // ratio is drawn into the slot.
                Rect imgRect = centerCropRect(photo, dest);
                canvas.drawBitmap(photo, imgRect, dest, paint);
            }

        }

        // mask the photos with the case outline
        if (background != null && !background.isRecycled()) {
            // The xfermode is cleared right after because the same paint draws the photos on the
            // next render, which would otherwise also be masked.
            paint.setXfermode(xfermode);
            canvas.drawBitmap(background, srcRect, dstRect, paint);
            paint.setXfermode(null);
        }

        return newBitmap;
    }

    /**
     * Scales the fractions by the bitmap size: {0.1, 0.2, 0.9, 0.8} on a 1000x500 bitmap gives
     * (100, 100, 900, 400).
     */
    public static RectF rectFromRatios(Bitmap src, float[] rect) {
        int width = src.getWidth();
        int height = src.getHeight();
        return new RectF(rect[0] * width, rect[1] * height, rect[2]  * width, rect[3] * height);
    }

    /**
     * Trims the longer side evenly: a 400x300 source into a 200x200 dest has dstScale 1.0 below
     * srcScale 1.33, so ww is 300, offset 50 and the result is (50, 0, 350, 300).
     */
    public static Rect centerCropRect(Bitmap src, Rect dest) {
        Rect imgRect;
        float srcScale = (float) src.getWidth() / (float) src.getHeight();
        float dstScale = (float) dest.width() / (float) dest.height();
        if (dstScale > srcScale) {
            float hh = (float) src.getWidth() / dstScale;
            int offset = (int) ((src.getHeight() - hh) / 2);
            imgRect = new Rect(0, offset, src.getWidth(), src.getHeight() - offset);
        } else {
            float ww = (float) src.getHeight() * dstScale;
            int offset = (int) ((src.getWidth() - ww) / 2);
            imgRect = new Rect(offset, 0, src.getWidth() - offset, src.getHeight());
        }
        return imgRect;
    }
}
