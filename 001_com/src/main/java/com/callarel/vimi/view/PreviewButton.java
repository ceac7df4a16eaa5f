/*
 * Draws a vertical button: a 60 dp rounded icon 15 dp from the top, and white 14 sp text centered
 * below it. Both come from PreviewButton styleable attributes that are read once in the
 * constructor.
 */
package com.callarel.vimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.R;
import in.alvonix.util.DensityUtils;

public class PreviewButton extends LinearLayout {
	
	public PreviewButton(Context context) {
		this(context, null);
	}

	public PreviewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		
		ImageView icon = new ImageView(context);
		icon.setBackgroundResource(R.drawable.round_corner_bg);
		LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(DensityUtils.dpToPixelsInt(60), DensityUtils.dpToPixelsInt(60));
		lpIcon.topMargin = DensityUtils.dpToPixelsInt(15);
		this.addView(icon, lpIcon);
		
		TextView textView = new TextView(context);
		textView.setTextSize(14);
		textView.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpText.gravity = Gravity.CENTER_HORIZONTAL;
		this.addView(textView, lpText);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreviewButton);
		if(null != typedArray) {
			// index 0: button text, index 1: icon resource
			String text = typedArray.getString(R.styleable.PreviewButton_text);
			textView.setText(text);
			
			// The default of -1 means no icon was given; only a positive id replaces the image, so
			// the rounded background shows alone otherwise.
			int resId = typedArray.getResourceId(R.styleable.PreviewButton_icon, -1);
			if(resId > 0) {
				icon.setImageResource(resId);
			}
			typedArray.recycle();
		}
	}
}
