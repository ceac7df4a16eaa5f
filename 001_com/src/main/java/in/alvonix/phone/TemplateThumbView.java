/*
 * Thumbnail cell for the template strip, with a 32dp image centred in the cell and a 20dp selected
 * badge at the bottom right. The badge is inset 8dp from the right and 2dp from the bottom. It
 * shows only while the cell is checked, and implementing Checkable lets a list with a choice mode
 * check and uncheck the cell.
 */
package in.alvonix.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callarel.vimi.R;

import in.alvonix.util.DensityUtils;

public class TemplateThumbView extends FrameLayout implements Checkable{
	private boolean checked;
	private ImageView previewView;
	private ImageView selectedBadge;
	
	public TemplateThumbView(Context context) {
		this(context, null);
	}

	public TemplateThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		previewView = new ImageView(context);
		// FIT_XY stretches each thumbnail to fill the 32dp square.
		previewView.setScaleType(ImageView.ScaleType.FIT_XY);
		int size = DensityUtils.dpToPixelsInt(32);
		LayoutParams params = new LayoutParams(size, size);
		params.gravity = Gravity.CENTER;
		addView(previewView, params);
		selectedBadge = new ImageView(context);
		selectedBadge.setImageResource(R.drawable.icon_selected_small);
		// Hidden at first, matching the false default of checked.
		selectedBadge.setVisibility(View.GONE);
		size = DensityUtils.dpToPixelsInt(20);
		params = new LayoutParams(size, size);
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params.rightMargin = DensityUtils.dpToPixelsInt(8);
		params.bottomMargin = DensityUtils.dpToPixelsInt(2);
		addView(selectedBadge, params);
	}
	
	public void setPreviewBitmap(Bitmap bitmap) {
		previewView.setImageBitmap(bitmap);
	}

	@Override
	public boolean isChecked() {
		return checked; 
	}

	/**
	 * The badge's visibility always follows the checked flag.
	 */
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		selectedBadge.setVisibility(this.checked ? View.VISIBLE : View.GONE);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
