/*
 * Feeds a list of PageInfo spreads into a list-style view, one FlipPageView per position. Each
 * getView call passes the shared handler, the item's PageInfo, its position and the list size, so
 * the view can choose its cover, leaf, content or end layout.
 */
package com.callarel.vimi.pbook;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class PageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PageInfo> data;
	private Handler handler;

	public PageAdapter(Context context, Handler handler) {
		super();
		this.context = context;
		this.data = new ArrayList<PageInfo>();
		this.handler = handler;
	}

	/**
	 * Only the list reference is replaced; no observers are notified here.
	 */
	public void setData(ArrayList<PageInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * This returns the position itself rather than the PageInfo at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; setPage below fully resets its layout.
		FlipPageView view = (FlipPageView) convertView;
		if (view == null) {
			view = new FlipPageView(context);
		}
		view.setTag(Integer.valueOf(position));
		view.setHandler(handler);
		
		PageInfo pageInfo = data.get(position);
		// The list size is passed as totalPage, so the first and last positions become the cover
		// and the end page.
		view.setPage(pageInfo, position, getCount());

		return view;
	}

}
