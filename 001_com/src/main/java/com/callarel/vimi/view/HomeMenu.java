/*
 * Builds a side menu: a vertical column of MenuSection rows, an optional banner image, and rows
 * pinned to the bottom of the frame. Every row is mapped to a HomeActivity.TabItem, and clicks go
 * through setSelect, which calls release on the previously selected item, calls show on the new
 * one and tells the TabSelectListener. Tapping the row that is already selected calls hide
 * instead. The menu also lets callers relabel rows, push badge counts from a UserStatistic and
 * select a tab by its tag name.
 */
package com.callarel.vimi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.PageWebView;
import com.callarel.vimi.R;
import com.callarel.vimi.model.UserStatistic;
import in.alvonix.util.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HomeMenu extends FrameLayout implements View.OnClickListener{
	
	public static interface TabSelectListener {
		void onTabSelected(String tabName);
	}
	
	/**
	 * Vertical column filling the frame; the top rows and the banner are stacked here in the order
	 * they are added.
	 */
	private LinearLayout menuContainer;
	/**
	 * Every row added to the menu is a MenuSection and goes into this map, so updateNumbers can
	 * cast each key and setSelect can always find a TabItem for a clicked row.
	 */
	private HashMap<View, HomeActivity.TabItem> tabByView = new HashMap<View, HomeActivity.TabItem>();
	/**
	 * The row currently highlighted, or null before the first selection.
	 */
	private View selectedView;
	private TabSelectListener selectedListener;
	private ImageView bannerView;
	
	public HomeMenu(Context context) {
		this(context, null);
	}
	
	public HomeMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.background_black);
		
		menuContainer = new LinearLayout(context);
		menuContainer.setOrientation(LinearLayout.VERTICAL);
		addView(menuContainer, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public void setSelectedListener(TabSelectListener l) {
		selectedListener = l;
	}
	
	public void addMenuItem(int iconRes, String text, HomeActivity.TabItem tabItem) {
		addMenuItem(iconRes, text, tabItem, false);
	}
	
	public void addMenuItem(int iconRes, String text, HomeActivity.TabItem tabItem, boolean selected) {
		MenuSection itemView = new MenuSection(getContext());
		String tabName = tabItem.getTag();
		itemView.setTag(tabName);
		// The "login" row gets a main_orange background instead of the default black.
		if ("login".equals(tabName)) {
			itemView.setContent(iconRes, text, getResources().getColor(R.color.main_orange));
		} else {
			itemView.setContent(iconRes, text);
		}
		itemView.setOnClickListener(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dpToPixelsInt(44));
		menuContainer.addView(itemView, param);
		
		tabByView.put(itemView, tabItem);
		
		// Selecting here runs the full setSelect path, so show and the listener are called as the
		// row is added.
		if (selected) {
			setSelect(itemView);
		}
	}
	
	public void updateMenuItem(int iconRes, String text, String tabName, HomeActivity.TabItem tabItem) {
		// Searches only the vertical column, so rows added with addBottomMenuItem are never found
		// here.
		View tabView = menuContainer.findViewWithTag(tabName);
		if (null != tabView && tabView instanceof MenuSection){
			MenuSection itemView = (MenuSection) tabView;
			itemView.setContent(iconRes, text);
			// Replaces the TabItem so later clicks drive the new item; the row keeps its old
			// background color.
			tabByView.put(itemView, tabItem);
		}
	}
	
	public void addBanner() {
		bannerView = new ImageView(getContext());
		bannerView.setBackgroundResource(R.color.background_banner);
		bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// The banner spans the full width, but its height is one third of the screen width less
		// 100 dp. For example, with a 1080 px screen and dpToPx(100) giving 300, the width is 780
		// and the height is 160 * 780 / 480 = 260.
		int width = DensityUtils.getDisplayWidth() - DensityUtils.dpToPixelsInt(100);
		int height = 160 * width / 480;
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
		menuContainer.addView(bannerView, param);
	}
	
	public void showBanner(final String imgUrl, final String url) {
		// Does nothing unless addBanner ran first; each call replaces the image and the click
		// handler.
		if(null != bannerView){
			ImageLoader.getInstance().displayImage(imgUrl, bannerView);
			bannerView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty link makes the banner inert; otherwise the click is logged and the
					// link opens in PageWebView.
					if (!"".equals(url)) {
						MobclickAgent.onEvent(getContext(), "banner_click");
						Intent intent = new Intent(getContext(), PageWebView.class);
						intent.putExtra("webview_url", url);
						getContext().startActivity(intent);
					}
				}
			});
		}
	}
	
	public void addBottomMenuItem(int iconRes, String text, HomeActivity.TabItem tabItem){
		MenuSection itemView = new MenuSection(getContext());
		itemView.setContent(iconRes, text);
		itemView.setOnClickListener(this);
		itemView.setTag(tabItem.getTag());
		// The row is added to the frame itself with bottom gravity, so it overlays the lower edge
		// rather than joining the column.
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, DensityUtils.dpToPixelsInt(44));
		param.gravity = Gravity.BOTTOM;
		addView(itemView, param);
		
		tabByView.put(itemView, tabItem);
	}
	
	@Override
	public void onClick(View v) {
		setSelect(v);
	}

	private void setSelect(View v) {
		// A repeated tap on the selected row only calls hide; the listener is not told again.
		if (v == selectedView) {
			tabByView.get(v).hide();
		} else {
			if(null != selectedView){
				selectedView.setSelected(false);
				// The old row is unhighlighted and its item released before the new item is shown,
				// so at most one item is shown at a time.
				tabByView.get(selectedView).release();
			}
			
			selectedView = v;
			HomeActivity.TabItem tabItem = tabByView.get(selectedView);
			tabItem.show();
			selectedView.setSelected(true);
			String tabTag = tabItem.getTag();
			if (null != selectedListener) {
				selectedListener.onTabSelected(tabTag);
			}
		}
	}

	public void updateNumbers(UserStatistic userstat) {
		// Matches rows by their tag; rows with other tags keep their badges. A row tagged "paid"
		// shows the sum of five order counts, e.g. 1 + 2 + 0 + 1 + 0 = 4.
		for(View view : tabByView.keySet()) {
			MenuSection section = (MenuSection)view;
			int number;
			if("draft".equals(section.getTag())) {
				section.setNumber(userstat.draft_count);
			} else if("cart".equals(section.getTag())) {
				section.setNumber(userstat.cart_count);
			} else if("paying".equals(section.getTag())) {
				section.setNumber(userstat.not_pay_order_count);
			} else if("paid".equals(section.getTag())) {
				number = userstat.pay_not_upload_order_count + userstat.processing_order_count + userstat.express_sent_order_count
						+ userstat.recoverable_error_order_count + userstat.un_recoverable_error_order_count;
				section.setNumber(number);
			}
		}
		
	}
	
	public void setSelectedTab(String tabName) {
		// The search covers the whole frame, bottom rows included. An unknown name falls back to
		// the "main" row in the column, but the event is still logged with the requested name.
		View view = findViewWithTag(tabName);
		if (view == null)
			view = menuContainer.findViewWithTag("main");
		
		MobclickAgent.onEvent(getContext(), "side_menu_click", tabName);
		setSelect(view);
	}

}
