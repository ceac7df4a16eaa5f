/*
 * Draws one side-menu row inflated from menu_item, with an icon, a title, an arrow and a number
 * badge. setContent fixes the row's normal background color, and setSelected switches between that
 * color and the selected color.
 */
package com.callarel.vimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callarel.vimi.R;

public class MenuSection extends RelativeLayout {
	
	private ImageView iconView;
	private ImageView arrowView;
	private TextView titleView;
	private TextView numberView;
	private int selectedColor;
	private int normalColor;
	
	public MenuSection(Context context) {
		this(context, null);
	}
	
	public MenuSection(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.menu_item, this);
		iconView = (ImageView) findViewById(R.id.menu_item_icon);
		arrowView = (ImageView) findViewById(R.id.menu_item_arrow);
		titleView = (TextView) findViewById(R.id.menu_item_title);
		numberView = (TextView) findViewById(R.id.menu_item_number);
		
		// The selected color is fixed here, while normalColor is only set by setContent, so
		// setContent must run before setSelected(false) gives the intended color.
		selectedColor = getResources().getColor(R.color.background_menu_selected);
	}
	
	public void setContent(int iconRes, String title) {
		setContent(iconRes, title, getResources().getColor(R.color.background_black));
	}
	
	/**
	 * Stores the color as the unselected background, so a later deselect goes back to it.
	 */
	public void setContent(int iconRes, String title, int color) {
		normalColor = color;
		iconView.setImageResource(iconRes);
		titleView.setText(title);
		setBackgroundColor(normalColor);
	}
	
	public void setRightArrowVisibility(int visibility) {
		arrowView.setVisibility(visibility);
	}
	
	@Override
	public void setSelected(boolean selected) {
		setBackgroundColor(selected ? selectedColor : normalColor);
	}
	
	public void setNumber(int number) {
		// Zero or negative counts hide the badge with INVISIBLE, so it still takes up layout
		// space; the text is set either way.
		numberView.setVisibility(number > 0 ? VISIBLE : INVISIBLE);
		numberView.setText(String.valueOf(number));
	}
	
}
