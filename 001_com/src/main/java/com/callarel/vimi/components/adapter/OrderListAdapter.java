/*
 * Renders orders through ItemOrder rows and passes each one the refresh listener set with
 * setCallback.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.components.widget.ItemOrder;
import com.callarel.vimi.fragment.OrderFragment;

public class OrderListAdapter extends BaseListAdapter<OrderObj>{

	/**
	 * Stays null until setCallback runs, and rows bound before then receive null.
	 */
	private OrderFragment.OnRefreshListener callback;
	
	public OrderListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemOrder view = (ItemOrder) convertView;
		if(view==null){
			view = new ItemOrder(context);
		}
		final OrderObj order = getItem(position);
		// Binding happens on every call, so a listener set later reaches the rows drawn after it.
		view.bindOrder(order,callback);
		return view;
	}
	
	public void setCallback(OrderFragment.OnRefreshListener cb){
		this.callback = cb;
	}
}
