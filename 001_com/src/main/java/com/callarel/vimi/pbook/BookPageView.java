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

    private int leftPageX, pageY;
    private int normalStart, normalEnd, normalWidth, normalOffset, normalHeight;
    private int panoramaStart, panoramaEnd, panoramaWidth, panoramaOffset, panoramaHeight;
    private int textHeight;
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
        leftPageX = (int) (DensityUtils.dpToPixelsInt(12) * scale);
        pageY = (int) (DensityUtils.dpToPixelsInt(9) * scale);
        normalStart = (int) (DensityUtils.dpToPixelsInt(15) * scale);
        normalEnd = (int) (DensityUtils.dpToPixelsInt(23) * scale);
        normalWidth = (int) (DensityUtils.dpToPixelsInt(3) * scale);
        normalOffset = (int) (DensityUtils.dpToPixelsInt(107) * scale);
        panoramaStart = (int) (DensityUtils.dpToPixelsInt(45) * scale);
        panoramaEnd = (int) (DensityUtils.dpToPixelsInt(45) * scale);
        panoramaWidth = (int) (DensityUtils.dpToPixelsInt(3) * scale);
        panoramaOffset = (int) (DensityUtils.dpToPixelsInt(12) * scale);
        textHeight = (int) (DensityUtils.dpToPixelsInt(11) * scale);
        panoramaHeight = (int) (DensityUtils.dpToPixelsInt(5) * scale);
        normalHeight = (int) (DensityUtils.dpToPixelsInt(5) * scale);
    }

    public void setText(int color, String text, int textColor) {
        mode = 1;
        fillColor = color;
        this.text = text;
        this.textColor = textColor;

        layout.size = bookSize;
        layout.textSize = textHeight;
        invalidate();
    }

    public void showPage(Bitmap bitmap, Quark quark, boolean isLeftPage) {
        mode = 2;
        this.bitmap = bitmap;
        this.quark = quark;
        int pageDiff = DensityUtils.dpToPixelsInt(6);

        layout.size = bookSize;
        if (isLeftPage) {
            layout.leftMargin = leftPageX;
            layout.rightMargin = pageY + pageDiff;
        } else {
            layout.leftMargin = leftPageX + pageDiff;
            layout.rightMargin = pageY;
        }

        layout.isLeft = isLeftPage;

        if (quark.isPanoramic()) {
            layout.topMargin = panoramaStart - pageDiff;
            layout.bottomMargin = panoramaEnd + pageDiff;
            layout.textGap = panoramaWidth;
            layout.panoGap = panoramaOffset;
            layout.textSize = panoramaHeight;
        } else {
            layout.topMargin = normalStart - pageDiff;
            layout.bottomMargin = normalEnd + pageDiff;
            layout.textGap = normalWidth;
            layout.centerX = normalOffset;
            layout.textSize = normalHeight;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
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
