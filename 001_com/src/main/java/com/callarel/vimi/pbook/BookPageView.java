/*
 * Draws one page of a book preview in one of two modes: a colored title card with text, or a photo
 * page whose margins depend on the page side and on whether the quark is panoramic. All sizes are
 * computed once at construction from the display size and scaled from a 230dp reference. setText
 * or showPage fills a shared LayoutInfo, sets the mode and invalidates. onDraw then passes the
 * canvas and that layout to CoverRenderer. Until either setter runs, mode is 0 and nothing is
 * drawn.
 */
package com.callarel.vimi.pbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.callarel.vimi.model.Quark;
import in.alvonix.util.DensityUtils;

public class BookPageView extends ImageView {

    // 1 = title card, 2 = photo page
    private int mode;
    private Bitmap bitmap;
    private Quark quark;
    private int fillColor;
    private int textColor;
    private String text;

    private Context context;

    private int leftMargin, rightMargin;
    private int normalTopMargin, normalBottomMargin, normalTextGap, normalCenterX, normalTextSize;
    private int panoTopMargin, panoBottomMargin, panoTextGap, panoGap, panoTextSize;
    private int titleTextSize;
    private int bookSize;

    private CoverRenderer.LayoutInfo layout = new CoverRenderer.LayoutInfo();

    public BookPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        computeSizes();
    }

    public BookPageView(Context context) {
        this(context, null);
    }
    
    /**
     * The book side is the smaller of half the screen width less 32dp and the full height less
     * 106dp, and each margin and text size is its design value times size/230dp. For example, a
     * 1920x1080 screen where 1dp is 2px gives min(960-64, 1080-212)=868px against 460px, a scale
     * of about 1.89, so the 12dp left margin (24px) becomes 45px.
     */
    private void computeSizes() {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int maxWidth = width / 2 - DensityUtils.dpToPixelsInt(32);
        int maxHeight = height - DensityUtils.dpToPixelsInt(106);
        int size = Math.min(maxWidth, maxHeight);
        int perfectSize = DensityUtils.dpToPixelsInt(230);
        bookSize = size;
        float scale = (float) size / perfectSize;
        leftMargin = (int) (DensityUtils.dpToPixelsInt(12) * scale);
        rightMargin = (int) (DensityUtils.dpToPixelsInt(9) * scale);
        normalTopMargin = (int) (DensityUtils.dpToPixelsInt(15) * scale);
        normalBottomMargin = (int) (DensityUtils.dpToPixelsInt(23) * scale);
        normalTextGap = (int) (DensityUtils.dpToPixelsInt(3) * scale);
        normalCenterX = (int) (DensityUtils.dpToPixelsInt(107) * scale);
        panoTopMargin = (int) (DensityUtils.dpToPixelsInt(45) * scale);
        panoBottomMargin = (int) (DensityUtils.dpToPixelsInt(45) * scale);
        panoTextGap = (int) (DensityUtils.dpToPixelsInt(3) * scale);
        panoGap = (int) (DensityUtils.dpToPixelsInt(12) * scale);
        titleTextSize = (int) (DensityUtils.dpToPixelsInt(11) * scale);
        panoTextSize = (int) (DensityUtils.dpToPixelsInt(5) * scale);
        normalTextSize = (int) (DensityUtils.dpToPixelsInt(5) * scale);
    }

    public void setText(int color, String text, int textColor) {
        mode = 1;
        fillColor = color;
        this.text = text;
        this.textColor = textColor;

        layout.size = bookSize;
        layout.textSize = titleTextSize;
        invalidate();
    }

    public void showPage(Bitmap bitmap, Quark quark, boolean isLeftPage) {
        mode = 2;
        this.bitmap = bitmap;
        this.quark = quark;
        // pageDiff (6dp) is taken from the top margin and added to the bottom margin. It is also
        // added to the right margin on a left page or to the left margin on a right page.
        int pageDiff = DensityUtils.dpToPixelsInt(6);

        layout.size = bookSize;
        if (isLeftPage) {
            layout.leftMargin = leftMargin;
            layout.rightMargin = rightMargin + pageDiff;
        } else {
            layout.leftMargin = leftMargin + pageDiff;
            layout.rightMargin = rightMargin;
        }

        layout.isLeft = isLeftPage;

        // The one LayoutInfo is reused across calls and only the fields set here change. A
        // panoramic page sets panoGap and a normal page sets centerX, so the other field keeps
        // whatever an earlier call left in it.
        if (quark.isPanoramic()) {
            layout.topMargin = panoTopMargin - pageDiff;
            layout.bottomMargin = panoBottomMargin + pageDiff;
            layout.textGap = panoTextGap;
            layout.panoGap = panoGap;
            layout.textSize = panoTextSize;
        } else {
            layout.topMargin = normalTopMargin - pageDiff;
            layout.bottomMargin = normalBottomMargin + pageDiff;
            layout.textGap = normalTextGap;
            layout.centerX = normalCenterX;
            layout.textSize = normalTextSize;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so any drawable set on this ImageView is not painted. Only
        // the CoverRenderer output appears.
        switch (mode) {
            case 1: {
                CoverRenderer.drawTitleCard(canvas, fillColor, text, textColor, layout);
                break;
            }
            case 2: {
                CoverRenderer.drawQuarkPage(bitmap, canvas, quark, layout);
                break;
            }
            default:
                break;
        }

    }
}
