/*
 * Shows the products in cart entries as order lines: cover, title, a subtitle that depends on the
 * category, the formatted price and the quantity. Photo books and photo cards show a page count,
 * phone shells show their model name, and any other category leaves the subtitle empty.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.callarel.vimi.R;
import com.callarel.vimi.components.widget.ItemOrderProduct;
import com.callarel.vimi.model.Cart;
import in.alvonix.phone.PhoneShell;

public class OrderProductAdapter extends BaseListAdapter<Cart>{
	
	public OrderProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemOrderProduct view = (ItemOrderProduct) convertView;
		if(view==null){
			view = new ItemOrderProduct(context);
		}
		Cart cart = getItem(position);
		String title = cart.getmProduct().getProductTitle();
		String subTitle = "";
		// The category must be non-null, because it is compared by calling equals on it.
		String cate = cart.getCategory();
		// the subtitle depends on the product category
		if(cate.equals("PhotoBook6") || cate.equals("SimplePhotoBook6")){
			// Both PhotoBook6 and SimplePhotoBook6 use the book page-count string.
			subTitle = context.getString(R.string.cart_book_page_count, cart.getmProduct().getPageCount());
		}else if(cate.equals("PhotoCard")){
			subTitle = context.getString(R.string.cart_card_page_count, cart.getmProduct().getPageCount());
		}else if(cate.equals("PhoneShell")){
			// The cast relies on every PhoneShell-category product being a PhoneShell instance.
			PhoneShell shell = (PhoneShell)cart.getmProduct();
			subTitle = shell.getModelName();
		}
		String aPrice = context.getString(R.string.common_double_price, cart.getmPrice());
		// A quantity of 3 displays as "X 3".
		String count = "X " + cart.getProductCount();
		view.setContent(cart.getmCover(),title,subTitle,aPrice,count);
		return view;
	}
}
