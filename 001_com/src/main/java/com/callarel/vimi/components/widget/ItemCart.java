/*
 * A list row for one cart entry. It inflates a layout that holds a full detail panel and a compact
 * overview panel, and adds a 1dp divider under it. Taps go to an owner-supplied Handler as
 * messages: what 200 with the cart name for the choose icon or a row tap, 100 with the cart name
 * for remove, and 400 with the Cart itself for share. The quantity buttons change the count within
 * 1 to 10, store it through CartHandler.updateProductCount, and redraw the price. Call
 * setShowRemove before bindCart, because only bindCart reads that flag.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.R;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.util.AppUtils;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.model.Cart;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.phone.PhoneShell;

/**
 * 购物车列表项
 * 
 *
 */
public class ItemCart extends LinearLayout {

	/**
	 * Captured in initView; bindCart and updatePrice use it to format localized strings.
	 */
	private Context context;

	/**
	 * Receiver of click messages. While it is null, choose, share, remove and row taps do nothing,
	 * but quantity changes still apply.
	 */
	private Handler handler;

	/**
	 * The entry from the latest bindCart call. Listeners read it when clicked, so a recycled row
	 * acts on its current entry, not the one it was created for.
	 */
	private Cart cart;

	/**
	 * Read only in bindCart, where it picks the overview panel (true) or the detail panel (false).
	 * Changing it takes effect on the next bind.
	 */
	private boolean showRemove;

	// children view
	private View detailView;

	private ImageView chooseView;

	private ImageView coverView;

	private TextView titleView;

	private TextView subTitleView;

	private ImageView minusView;

	private ImageView plusView;

	private TextView countView;

	private TextView shareView;

	private TextView descView;

	private TextView sumTipView;

	private TextView sumView;

	/**
	 * Compact panel with cover, title, sub-title and remove button. It is shown in place of
	 * detailView when showRemove is set.
	 */
	private View overviewView;

	private ImageView overviewCoverView;

	private TextView overviewTitleView;

	private TextView overviewSubTitleView;

	private View overviewRemoveView;

	// constructor
	public ItemCart(Context context) {
		super(context);
		initView(context);
	}

	// initialization
	private void initView(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		// Inflated with a null parent, so the row's layout params come from the addView call below
		// and not from the XML root.
		View view_ = LayoutInflater.from(context).inflate(
				R.layout.item_cart_list, null);
		detailView = view_.findViewById(R.id.item_cart_detail);
		chooseView = (ImageView) view_.findViewById(R.id.item_cart_choose);
		coverView = (ImageView) view_.findViewById(R.id.item_cart_cover);
		titleView = (TextView) view_.findViewById(R.id.item_cart_title);
		subTitleView = (TextView) view_.findViewById(R.id.item_cart_sub_title);
		minusView = (ImageView) view_.findViewById(R.id.item_cart_minus);
		plusView = (ImageView) view_.findViewById(R.id.item_cart_plus);
		countView = (TextView) view_.findViewById(R.id.item_cart_count);
		shareView = (TextView) view_.findViewById(R.id.item_cart_share);
		descView = (TextView) view_.findViewById(R.id.item_cart_desc);
		sumTipView = (TextView) view_.findViewById(R.id.item_cart_sum_tip);
		sumView = (TextView) view_.findViewById(R.id.item_cart_sum);
		overviewView = view_.findViewById(R.id.item_cart_overview);
		overviewCoverView = (ImageView) view_
				.findViewById(R.id.item_cart_overview_cover);
		overviewTitleView = (TextView) view_
				.findViewById(R.id.item_cart_overview_title);
		overviewSubTitleView = (TextView) view_
				.findViewById(R.id.item_cart_overview_sub_title);
		overviewRemoveView = view_.findViewById(R.id.item_cart_overview_remove);

		// Sends the same what 200 and cart name as the whole-row tap below, so the handler cannot
		// tell the two apart.
		chooseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							200, cart.getCartName()));
				}
			}
		});

		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							400, cart));
				}
			}
		});

		minusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lower bound: at count 1 the tap is ignored and no analytics event is logged.
				// Otherwise the model, the label and the stored count all take the new value
				// together, for example 3 becomes 2.
				if (cart.getProductCount() > 1) {
					MobclickAgent.onEvent(getContext(),
							"item_cart_list_minus_click");
					int count = cart.getProductCount() - 1;
					cart.setProductCount(count);
					countView.setText(String.valueOf(count));
					CartHandler.updateProductCount(cart.getCartName(), count);
					updatePrice();
				}
			};
		});

		plusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Upper bound: for example 9 goes to 10, and further taps at 10 are ignored. The
				// same three places are updated before the price is recomputed.
				if (cart.getProductCount() < 10) {
					MobclickAgent.onEvent(getContext(),
							"item_cart_list_plus_click");
					int count = cart.getProductCount() + 1;
					cart.setProductCount(count);
					countView.setText(String.valueOf(count));
					CartHandler.updateProductCount(cart.getCartName(), count);
					updatePrice();
				}
			}
		});

		// The remove button sits inside the overview panel, so it can only be tapped when
		// showRemove was true at bind time.
		overviewRemoveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							100, cart.getCartName()));
				}
			}
		});

		view_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(
							200, cart.getCartName()));
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view_, lp);

		// 1dp divider in the app background colour, drawn under the inflated row.
		ImageView line = new ImageView(context);
		line.setBackgroundColor(context.getResources()
				.getColor(R.color.app_bg));
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPixelsInt(1));
		addView(line, lineLp);
	}

	// set message handler
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	// show remove entry
	public void setShowRemove(boolean showRemove) {
		this.showRemove = showRemove;
	}

	// bind cart data
	public void bindCart(Cart cart) {
		this.cart = cart;

		// Exactly one of the two panels is visible after each bind.
		if (showRemove) {
			detailView.setVisibility(View.GONE);
			overviewView.setVisibility(View.VISIBLE);
		} else {
			detailView.setVisibility(View.VISIBLE);
			overviewView.setVisibility(View.GONE);
		}

		// bind cover
		if (cart.getmCover() != null) {
			coverView.setImageBitmap(cart.getmCover());
			overviewCoverView.setImageBitmap(cart.getmCover());
		} else {
			coverView.setImageResource(R.drawable.icon_default);
			overviewCoverView.setImageResource(R.drawable.icon_default);
		}

		// bind title
		titleView.setText(cart.getmProduct().getProductTitle());
		overviewTitleView.setText(cart.getmProduct().getProductTitle());

		// bind sub-title
		String content = "";
		// The sub-title depends on the category string. Book and card categories format the page
		// count. PhoneShell casts the product to PhoneShell for its model name, so the category
		// must match the product type. Any other category sets an empty string, which clears stale
		// text.
		String cate = cart.getCategory();
		if (cate.equals("PhotoBook6")
				|| cate.equals("SimplePhotoBook6")) {
			content = context.getString(R.string.cart_book_page_count,
					cart.getmProduct().getPageCount());
		} else if (cate.equals("PhotoCard")) {
			content = context.getString(R.string.cart_card_page_count, cart
					.getmProduct().getPageCount());
		} else if (cate.equals("PhoneShell")) {
			content = ((PhoneShell) cart.getmProduct()).getModelName();
		}
		subTitleView.setText(content);
		overviewSubTitleView.setText(content);

		// bind product quantity
		countView.setText(String.valueOf(cart.getProductCount()));

		// set selected image
		if (cart.ismIsSelected()) {
			chooseView.setImageResource(R.drawable.icon_chosen);
		} else {
			chooseView.setImageResource(R.drawable.icon_choice);
		}

		// update price
		updatePrice();
	}

	// bind cart price data
	private void updatePrice() {
		// While the price query flag is set, placeholder texts are shown, with only the count
		// filled into the tip. After that, the tip shows the unit price and count, and the sum
		// shows the total.
		if (cart.ismIsQueryPrice()) {
			descView.setText(R.string.cart_query_price_ing);
			sumTipView.setText(context.getString(R.string.cart_sum_tip_default,
					cart.getProductCount()));
			sumView.setText(R.string.cart_sum_default);
		} else {
			String unitPrice = String.valueOf(cart.getmPrice());
			// The total is computed by AppUtils.computeRoundedPrice from the unit price and the
			// current count, so it follows every plus or minus tap.
			String totalPrice = String.valueOf(AppUtils.computeRoundedPrice(
					cart.getmPrice(), cart.getProductCount()));
			descView.setText(cart.getmPriceDesc());
			sumTipView.setText(context.getString(R.string.cart_sum_tip,
					unitPrice, cart.getProductCount()));
			sumView.setText(context.getString(R.string.common_price, totalPrice));
		}
	}

}
