/*
 * A horizontal row of icon tabs, each 60×22 dp, that maps every tab view to a
 * GalleryActivity.GalleryTab. Tapping a tab other than the current one hides the old tab, moves
 * the selected state and shows the new tab. The tab added with selected true is shown as soon as
 * it is added.
 */
package in.alvonix.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.alvonix.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class GalleryTabBar extends LinearLayout {
    private Map<View, GalleryActivity.GalleryTab> tabMap;
    private View selectedView;

    public GalleryTabBar(Context context) {
        this(context, null);
    }

    public GalleryTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tabMap = new HashMap<View, GalleryActivity.GalleryTab>();
    }

    /**
     * Adds the tab without selecting or showing it.
     */
    public void addTab(Drawable drawable, int bg, GalleryActivity.GalleryTab tab) {
        addTab(drawable, bg, tab, false);
    }

    /**
     * The background resource is set after the icon, so each tab can have its own shape; a
     * selected tab is shown at once.
     */
    public void addTab(Drawable drawable, int bg, GalleryActivity.GalleryTab tab,
            boolean selected) {
        View view = createIconView(drawable);
        view.setBackgroundResource(bg);

        view.setOnClickListener(clickListener);
        addView(view, new LinearLayout.LayoutParams(DensityUtils.dpToPixelsInt(60),
                DensityUtils.dpToPixelsInt(22)));
        tabMap.put(view, tab);
        if (selected) {
            view.setSelected(true);
            selectedView = view;
            tab.show();
        }
    }

    private ImageView createIconView(Drawable drawable) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(drawable);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    /**
     * Taps on the current tab are ignored. This relies on selectedView having been set by an
     * addTab call with selected true before any tap.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if( v != selectedView ){
                tabMap.get(selectedView).hide();
                selectedView.setSelected(false);
                selectedView = v;
                selectedView.setSelected(true);
                tabMap.get(selectedView).show();
            }
        }
    };

}
