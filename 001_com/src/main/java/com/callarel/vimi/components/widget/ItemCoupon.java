/*
 * A list row that shows either a coupon or a coupon category header, chosen by the coupon id, with
 * a 1dp divider beneath it. In share mode, a share button sends what 101 with the CouponObj to the
 * owner's Handler. Otherwise, tapping the content sends what 100 with the coupon code.
 * setShowShare must be called before bindCoupon, which is the only place that reads the flag.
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
import com.callarel.vimi.api.model.CouponObj;
import in.alvonix.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 优惠券列表项
 *
 */
public class ItemCoupon extends LinearLayout {

	private Context context;

	private Handler handler;

	private CouponObj coupon;

	/**
	 * Read only in bindCoupon. It switches the row between share mode and tap-to-use mode.
	 */
	private boolean showShare;

	// children view
	private View categoryView;

	private TextView categoryNameView;

	private View contentView;

	private TextView titleView;

	private TextView descView;

	private TextView shareView;

	// constructor
	public ItemCoupon(Context context) {
		super(context);
		initView(context);
	}

	// initialization
	private void initView(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		View view_ = LayoutInflater.from(context).inflate(R.layout.item_coupon,
				null);
		categoryView = view_.findViewById(R.id.item_coupon_category);
		categoryNameView = (TextView) view_
				.findViewById(R.id.item_coupon_category_name);
		contentView = view_.findViewById(R.id.item_coupon_content);
		titleView = (TextView) view_.findViewById(R.id.item_coupon_title);
		descView = (TextView) view_.findViewById(R.id.item_coupon_desc);
		shareView = (TextView) view_.findViewById(R.id.item_coupon_share);

		// Both the analytics event and the message depend on a handler being set, so nothing is
		// logged before setHandler.
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					MobclickAgent.onEvent(getContext(),
							"coupon_share_click");
					handler.sendMessage(handler.obtainMessage(
							101, coupon));
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view_, lp);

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

	// show share entry
	public void setShowShare(boolean showShare) {
		this.showShare = showShare;
	}

	// bind coupon data; entries without a positive id are category headers
	public void bindCoupon(CouponObj coupon) {
		this.coupon = coupon;
		// A couponId above 0 marks a real coupon. Zero or a negative id marks a header row that
		// shows only couponType.superTypeName.
		if (coupon.couponId > 0) {
			categoryView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			// For example, the localized coupon label followed by ": " and the code.
			String title = context.getString(R.string.coupon_item_name) + ": "
					+ coupon.code;
			titleView.setText(title);
			descView.setText(coupon.description);
		} else {
			categoryView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			categoryNameView.setText(coupon.couponType.superTypeName);
		}

		// The two modes exclude each other. With share visible, the content listener is removed,
		// so taps do not pick the coupon. Without it, a fresh listener is installed on each bind.
		// Header rows hide contentView, so they never receive that tap.
		if (showShare) {
			shareView.setVisibility(View.VISIBLE);
			contentView.setOnClickListener(null);
		} else {
			shareView.setVisibility(View.GONE);
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null) {
						// Reads the field when clicked, so a reused row sends the code of its
						// latest coupon.
						handler.sendMessage(handler.obtainMessage(
								100,
								ItemCoupon.this.coupon.code));
					}
				}
			});
		}
	}

}
