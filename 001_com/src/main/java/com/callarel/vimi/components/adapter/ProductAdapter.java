/*
 * Shows product objects as order lines by reusing ItemOrderProduct: title and subtitle come from
 * the product description, the price is formatted through a resource string and the count is
 * prefixed with "X ".
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.callarel.vimi.R;
import com.callarel.vimi.api.model.ProductObj;
import com.callarel.vimi.components.widget.ItemOrderProduct;
import com.callarel.vimi.session.AppState;

public class ProductAdapter extends BaseListAdapter<ProductObj> {

	public ProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemOrderProduct view = (ItemOrderProduct) convertView;
		if (view == null) {
			view = new ItemOrderProduct(context);
		}
		ProductObj product = getItem(position);
		String title = product.description.title;
		String subTitle = product.description.content;
		String aPrice = context.getString(R.string.common_double_price,product.unitPrice);
		// A product count of 2 displays as "X 2".
		String count = "X " + product.productCount;
		// The cover is looked up in AppState by the product id turned into a string, e.g. id 17
		// becomes "17".
		view.setContent(AppState.getInstance().getCover(String.valueOf(product.productId)), title,subTitle, aPrice,count);
		return view;
	}
}
