/*
 * Pager adapter for a banner carousel: each page is an ImageView loaded from a URL, and the
 * matching entry in tags holds a link. Pages that leave the pager are kept in recycledViews and
 * reused by instantiateItem. When a page is clicked, a non-empty tag logs an analytics event and
 * opens that link in PageWebView.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callarel.vimi.PageWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Used as a stack: destroyItem pushes to the front and instantiateItem polls from the front,
	 * so the most recently removed page is reused first.
	 */
	protected LinkedList<View> recycledViews;
	protected Context context;

	protected List<String> urls;
	protected List<String> tags;

	public BannerPagerAdapter(Context mContext, List<String> list) {
		urls = list;
		context = mContext;
		recycledViews = new LinkedList<View>();
	}
	
	/**
	 * Copies the array into a new list, so later changes to the array do not reach the pager.
	 */
	public BannerPagerAdapter(Context mContext, String[] list) {
		urls = new ArrayList<String>();
		for (String item : list) {
			urls.add(item);
		}
		context = mContext;
		recycledViews = new LinkedList<View>();
	}
	
	/**
	 * Does not notify the pager; the caller must call notifyDataSetChanged for new pages to
	 * appear.
	 */
	public void setData(List<String> list, List<String> tag){
		urls = list;
		tags = tag;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView view = (ImageView) object;
		container.removeView(view);
		recycledViews.push(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view;
		View recycledView = recycledViews.poll();
		// A new page gets center-crop scaling once; recycled pages already have it.
		if (null == recycledView) {
			view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			view = (ImageView) recycledView;
		}
		// the tag holds the link opened when the banner is clicked
		if(tags!=null && tags.size() > position){
			view.setTag(tags.get(position));				
		} else {
			view.setTag("");
		}
		// Every position needs a URL, since page count comes from urls alone and tags may be
		// shorter.
		imageLoader.displayImage(urls.get(position), view);
		// The page is added to the container at full width and height.
		container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	public String getTagAt(int pos){
		// Same fallback as instantiateItem: position 5 with only three tags returns "".
		return (tags!=null && tags.size() > pos)?tags.get(pos):"";
	}

	public void onClick(View v) {
		String url = (String)v.getTag();
		// Only a non-empty link is logged as banner_click and opened, passed in the webview_url
		// extra.
		if(!"".equals(url)){
			MobclickAgent.onEvent(context,"banner_click");
			Intent intent = new Intent(context,PageWebView.class);
			intent.putExtra("webview_url", url);
			context.startActivity(intent);
		}
	}
}
