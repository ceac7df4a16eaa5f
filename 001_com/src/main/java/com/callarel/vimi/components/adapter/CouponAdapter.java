/*
 * Renders coupons through ItemCoupon rows and passes each one the shared handler and the share
 * flag chosen with setShowShare.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.callarel.vimi.api.model.CouponObj;
import com.callarel.vimi.components.widget.ItemCoupon;

public class CouponAdapter extends BaseListAdapter<CouponObj>{

	private boolean showShare = false;

	public CouponAdapter(Context context, Handler hd) {
		super(context,hd);
	}

	public void setShowShare(boolean s){
		showShare = s;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCoupon view = (ItemCoupon) convertView;
		if(view==null){
			view = new ItemCoupon(context);
		}
		// Reapplied for recycled rows too, so each row matches the current showShare value once
		// the list redraws.
		view.setHandler(handler);
		view.setShowShare(showShare);
		final CouponObj coupon = getItem(position);
		view.bindCoupon(coupon);
		return view;
	}
}
