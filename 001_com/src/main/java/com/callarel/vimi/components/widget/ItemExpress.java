/*
 * One step in a vertical shipment-tracking timeline: a text, a time, and line segments above and
 * below a circle marker, with a 1dp divider beneath. setContent fills the row and uses two flags
 * to trim the timeline. top hides the upper segment and colours the step orange, while bottom
 * hides the lower segment. A list with a single entry passes both flags, so it shows a lone
 * circle.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.R;
import in.alvonix.util.DensityUtils;

import in.alvonix.international.VimiAppImpl;

/**
 * 物流轨迹项
 * 
 *
 */
public class ItemExpress extends LinearLayout {

	private ImageView topLineView;

	private ImageView circleView;

	private ImageView bottomLineView;

	private TextView contentView;

	private TextView timeView;

	public ItemExpress(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Unlike the other rows, no context is kept. Colours in setContent come from the application
	 * instance's resources.
	 */
	private void initView(Context context) {
		setOrientation(VERTICAL);
		View view = LayoutInflater.from(context).inflate(R.layout.item_express,
				null);
		topLineView = (ImageView) view.findViewById(R.id.item_express_line_top);
		circleView = (ImageView) view
				.findViewById(R.id.item_express_line_circle);
		bottomLineView = (ImageView) view
				.findViewById(R.id.item_express_line_bottom);
		contentView = (TextView) view.findViewById(R.id.item_express_content);
		timeView = (TextView) view.findViewById(R.id.item_express_time);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, lp);

		ImageView line = new ImageView(context);
		line.setBackgroundColor(context.getResources()
				.getColor(R.color.app_bg));
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPixelsInt(1));
		addView(line, lineLp);
	}

	/**
	 * Both segments are reset to visible first, because a reused row may have had one hidden by an
	 * earlier call.
	 */
	public void setContent(String content, String time, boolean top,
			boolean bottom) {
		contentView.setText(content);
		timeView.setText(time);
		topLineView.setVisibility(View.VISIBLE);
		bottomLineView.setVisibility(View.VISIBLE);
		// The top step gets the orange circle and orange text. Every other step is gray, and each
		// branch sets all three, so no colour is left over from an earlier call.
		if (top) {
			topLineView.setVisibility(View.INVISIBLE);
			circleView.setBackgroundResource(R.drawable.shape_orange_circle);
			contentView.setTextColor(VimiAppImpl.getInstance().getResources()
					.getColor(R.color.button_orange));
			timeView.setTextColor(VimiAppImpl.getInstance().getResources()
					.getColor(R.color.button_orange));
		} else {
			circleView.setBackgroundResource(R.drawable.shape_gray_circle);
			contentView.setTextColor(VimiAppImpl.getInstance().getResources()
					.getColor(R.color.text_gray));
			timeView.setTextColor(VimiAppImpl.getInstance().getResources()
					.getColor(R.color.text_gray));
		}
		// There is no else branch, because the reset above already made the lower segment visible.
		if (bottom) {
			bottomLineView.setVisibility(View.INVISIBLE);
		}
	}

}
