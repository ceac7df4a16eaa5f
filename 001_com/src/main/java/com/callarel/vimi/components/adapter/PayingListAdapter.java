/*
 * Renders orders waiting for payment through ItemPayingOrder rows and gives each the shared
 * handler before binding the order.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.components.widget.ItemPayingOrder;

public class PayingListAdapter extends BaseListAdapter<OrderObj>{
	
	public PayingListAdapter(Context context,Handler handler) {
		super(context,handler);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemPayingOrder view = (ItemPayingOrder) convertView;
		if(view==null){
			view = new ItemPayingOrder(context);
		}
		// Set on every bind because a recycled row might otherwise keep a handler from an earlier
		// adapter.
		view.setHandler(handler);
		final OrderObj order = getItem(position);
		view.bindOrder(order);
		return view;
	}
}
