/*
 * A square photo cell for the gallery grid, with a zoom button in the top-left corner and a check
 * mark in the bottom-right. It implements Checkable, so the check mark shows only while the cell
 * is checked. bindItem loads the thumbnail, and taps on the zoom icon go to a separate preview
 * listener.
 */
package in.alvonix.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callarel.vimi.R;

import in.alvonix.b.ImageLoader2;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.view.SquareImageView;

public class PhotoThumbView extends FrameLayout implements Checkable {
    
    private SquareImageView thumbImage;
    private ImageView zoomIcon;
    private ImageView selectedIcon;
    private boolean checked;

    public PhotoThumbView(Context context) {
        this(context, null);
    }

    /**
     * Children are added in stacking order: the photo at the bottom, then the 24 dp zoom icon,
     * then the 30 dp check icon on top. The 1 dp padding leaves a gap between cells.
     */
    public PhotoThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        int pad = DensityUtils.dpToPixelsInt(1);
        setPadding(pad, pad, pad, pad);
        
        thumbImage = new SquareImageView(context);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImage.setBackgroundResource(R.color.background_image);
        addView(thumbImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        zoomIcon = new ImageView(context);
        zoomIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        zoomIcon.setImageResource(R.drawable.zoom);
        
        FrameLayout.LayoutParams zp = new FrameLayout.LayoutParams(DensityUtils.dpToPixelsInt(24), DensityUtils.dpToPixelsInt(24));
        zp.gravity = Gravity.LEFT | Gravity.TOP;
        
        addView(zoomIcon, zp);
        
        selectedIcon = new ImageView(context);
        selectedIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        selectedIcon.setImageResource(R.drawable.icon_photo_selected);
        // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
        selectedIcon.setVisibility(View.INVISIBLE);
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dpToPixelsInt(30), DensityUtils.dpToPixelsInt(30));
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(selectedIcon, lp);
        
    }

    /**
     * Only the zoom icon gets this listener, so tapping it does not count as a tap on the cell
     * itself.
     */
    public void setOnPreviewListener(OnClickListener listener){
        zoomIcon.setOnClickListener(listener);
    }
    
    public void bindItem(MediaItem item){
        ImageLoader2.getInstance().display(item.getThumbUri(), thumbImage);
    }
    
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Visibility changes only when the state actually changes, so repeated calls with the same
     * value do nothing.
     */
    @Override
    public void setChecked(boolean check) {
        if( checked != check ){
            checked = check;
            selectedIcon.setVisibility(checked?View.VISIBLE:View.INVISIBLE);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
