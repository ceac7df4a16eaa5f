/*
 * Renders cart entries through ItemCart rows. The adapter's handler and its remove flag are handed
 * to every row, so toggling setShowRemove takes effect on the next redraw.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.callarel.vimi.components.widget.ItemCart;
import com.callarel.vimi.model.Cart;

public class CartAdapter extends BaseListAdapter<Cart>{

	private boolean showRemove = false;

	public CartAdapter(Context context, Handler hd) {
		super(context,hd);
	}

	public void setShowRemove(boolean s){
		showRemove = s;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCart view = (ItemCart) convertView;
		if(view==null){
			view = new ItemCart(context);
		}
		// Set on every bind, not only on creation, because a recycled row may still hold an older
		// flag value.
		view.setHandler(handler);
		view.setShowRemove(showRemove);
		final Cart cart = getItem(position);
		view.bindCart(cart);
		return view;
	}
}
