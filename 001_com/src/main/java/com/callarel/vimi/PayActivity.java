/*
 * Shows an order that has already been placed (recipient address, product list, express fee, total
 * price and applied coupons) and lets the user pay for it through one of three channels or apply a
 * coupon first. Every payment or coupon request sends the current order's id and reports back
 * through a dedicated ApiCallback field. Secure pay hands the returned order spec to the Alipay
 * classes, and the result comes back as a message to payHandler. Web and PayPal pay open a web
 * page for result code 100. A confirmed payment, or an order whose price is zero, leads to
 * PaySuccessActivity with the same order.
 */
package com.callarel.vimi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.b;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.CouponObj;
import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.components.adapter.ProductAdapter;
import com.callarel.vimi.components.widget.CouponHeaderItem;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.DelayedRunnables;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * bindListeners reads views assigned in initViews and ends by rendering the order, so initViews
 * must run before it.
 */
public class PayActivity extends StatisticsActivity {
	
	private LayoutInflater inflater;
	
	/**
	 * Read from the launching intent and replaced whole when a coupon is accepted; every request
	 * and the success page take their data from whatever this holds at that moment.
	 */
	private OrderObj order;
	
	private ImageView backButton, serviceButton;

	private ListView itemList;
	private TextView priceTip, totalPrice;
	private View clientPayButton, webPayButton, paypalButton;
	private TextView completeButton;

	private ProductAdapter productAdapter;
	
	private View footerView, addressHeader, addressContent, addressChooseView, couponHeader;
	private ImageView addressDivider;
	private TextView recipientText, telephoneText, regionText, detailText;
	private TextView expressPriceText, couponInputText, couponChooseText;
	private LinearLayout couponList;
	
	@Override
	public void parseIntent(Intent intent) {
		// Assumes the launching intent carries extras; "order_obj" is the same key openSuccessPage
		// uses when it forwards the order.
		order = intent.getExtras().getParcelable("order_obj");
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void initViews() {
		setContentView(R.layout.page_pay);
		
		inflater = LayoutInflater.from(this);
		
		backButton = (ImageView) findViewById(R.id.page_pay_left);
		View root = findViewById(android.R.id.content);
		// Posted to the content view so that the call runs later on the UI thread rather than
		// inside initViews.
		root.post(DelayedRunnables.expandTouchArea(backButton, 0));
		
		serviceButton = (ImageView) findViewById(R.id.page_pay_cs);
		
		itemList = (ListView) findViewById(R.id.page_pay_list);
		priceTip = (TextView) findViewById(R.id.page_pay_price_tip);
		totalPrice = (TextView) findViewById(R.id.page_pay_total_price);
		clientPayButton = findViewById(R.id.page_pay_client_pay);
		webPayButton = findViewById(R.id.page_pay_web_pay);
		paypalButton = findViewById(R.id.page_pay_paypal);
		completeButton = (TextView) findViewById(R.id.page_pay_complete);
		
		// Inflated with no parent because the ListView, not a layout, becomes its parent once it
		// is added as a footer.
		footerView = inflater.inflate(R.layout.footer_confirm_order_list, null);
		expressPriceText = (TextView) footerView.findViewById(R.id.footer_confirm_order_express_price);

		addressHeader = inflater.inflate(R.layout.header_address, null);
		addressContent = addressHeader.findViewById(R.id.header_address_content);
		recipientText = (TextView) addressHeader.findViewById(R.id.header_address_recipient);
		telephoneText = (TextView) addressHeader.findViewById(R.id.header_address_telephone);
		regionText = (TextView) addressHeader.findViewById(R.id.header_address_region);
		detailText = (TextView) addressHeader.findViewById(R.id.header_address_detail);
		addressChooseView = addressHeader.findViewById(R.id.header_address_choose);
		addressDivider = (ImageView) addressHeader.findViewById(R.id.header_address_divider);

		couponHeader = inflater.inflate(R.layout.header_coupon, null);
		couponList = (LinearLayout) couponHeader.findViewById(R.id.header_coupon_list);
		couponInputText = (TextView) couponHeader.findViewById(R.id.header_coupon_input);
		couponChooseText = (TextView) couponHeader.findViewById(R.id.header_coupon_choose);
		
		// Headers show in the order they are added, so the coupon block sits above the address
		// block. They are added here, before showOrder sets the adapter, because ListView on older
		// platform versions rejects headers added after setAdapter.
		itemList.addHeaderView(couponHeader);
		itemList.addHeaderView(addressHeader);
		itemList.addFooterView(footerView);
	}

	@Override
	public void bindListeners() {
		// Built on the UI thread's looper, so PayResultHandler runs on the UI thread and may touch
		// views. startAlipay passes this handler along, so it must exist before any payment
		// starts.
		payHandler = new Handler(new PayResultHandler());
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击返回
				MobclickAgent.onEvent(PayActivity.this.getApplicationContext(), "page_pay_back_click");				
				onBackPressed();
			}
		});
		
		serviceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击客服按钮
				MobclickAgent.onEvent(PayActivity.this.getApplicationContext(), "page_pay_service_click");	
				
				AppUtils.openClientService(PayActivity.this.getApplicationContext());
			}
		});
		
		
		couponInputText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 输入优惠码
				View view = LayoutInflater.from(PayActivity.this).inflate(R.layout.dlg_coupon_input, null);
				final EditText input = (EditText) view.findViewById(R.id.dlg_coupon_input_text);
				Dialog dialog = new AlertDialog.Builder(PayActivity.this)
					.setTitle(R.string.pay_input_coupon_title)
					.setIconAttribute(android.R.attr.alertDialogIcon)
					.setView(view)
					.setPositiveButton(R.string.common_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 输入优惠券
								useCoupon(input.getText().toString());
							}
						})
					.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
				.create();
				dialog.show();
			}
		});
		
		couponChooseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 选择优惠券
				MobclickAgent.onEvent(PayActivity.this.getApplicationContext(), "page_pay_coupon_click");	
				
				Intent intent = new Intent(PayActivity.this, CouponListActivity.class);
				intent.putExtra("page_from", PayActivity.class.getSimpleName());
				// Request code 101 is matched in onActivityResult, which applies the coupon code
				// that the list returns.
				startActivityForResult(intent, 101);
			}
		});
		
		
		clientPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击客户端支付
				MobclickAgent.onEvent(PayActivity.this.getApplicationContext(), "page_pay_clientpay_click");	
				
				requestSecurePay();
			}
		});
		
		webPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击网页支付
				MobclickAgent.onEvent(PayActivity.this.getApplicationContext(), "page_pay_webpay_click");	
				
				requestWapPay();
			}
		});
		
		paypalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// 点击PayPal
				MobclickAgent.onEvent(PayActivity.this.getApplicationContext(), "page_pay_paypal_click");	
				
				requestPayUrl();
			}
		});

		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击支付成功
				MobclickAgent.onEvent(PayActivity.this.getApplicationContext(), "page_pay_success_click");	
				openSuccessPage();
			}
		});
		
		// Runs last so the order is drawn only after every view and listener is in place.
		showOrder(order);
	}
	
	/**
	 * Redraws the whole page from orderObj and is called again whenever the server returns an
	 * updated order. The address block is switched to its filled state because this page always
	 * has an address.
	 */
	private void showOrder(OrderObj orderObj) {
		addressContent.setVisibility(View.VISIBLE);
		addressChooseView.setVisibility(View.GONE);
		addressDivider.setVisibility(View.GONE);

		recipientText.setText(orderObj.address.recipient);
		telephoneText.setText(orderObj.address.telephone);
		// When province equals city only two parts are shown; for example province "Shanghai",
		// city "Shanghai", district "Xuhui" gives "Shanghai Xuhui", while differing values give
		// all three parts.
		if (orderObj.address.state.equals(orderObj.address.city)) {
			regionText.setText(String.format("%s %s", orderObj.address.city, orderObj.address.district));
		} else {
			regionText.setText(String.format("%s %s %s", orderObj.address.state, orderObj.address.city, orderObj.address.district));
		}
		detailText.setText(orderObj.address.detailAddress);

		// A fresh adapter is made on every call, so a redraw after a coupon never mixes old rows
		// with new ones.
		productAdapter = new ProductAdapter(this);
		itemList.setAdapter(productAdapter);
		productAdapter.setItems(orderObj.products);
		productAdapter.notifyDataSetChanged();

		// The count passed to the tip is the number of product entries, not the sum of their
		// quantities.
		priceTip.setText(getString(R.string.pay_total_price_tip, orderObj.products.size()));
		totalPrice.setText(getString(R.string.common_double_price, orderObj.price));

		expressPriceText.setText(getString(R.string.common_double_price, orderObj.expressPrice));
		// 价格 > 0 显示 支付按钮 否则显示下单成功
		if (orderObj.price > 0) {
			completeButton.setVisibility(View.GONE);
			if (AppUtils.isGlobalBuild()) {
				clientPayButton.setVisibility(View.GONE);
				webPayButton.setVisibility(View.GONE);
				paypalButton.setVisibility(View.VISIBLE);
			} else {
				clientPayButton.setVisibility(View.VISIBLE);
				webPayButton.setVisibility(View.VISIBLE);
				paypalButton.setVisibility(View.GONE);
			}
		} else {
			completeButton.setVisibility(View.VISIBLE);
			clientPayButton.setVisibility(View.GONE);
			webPayButton.setVisibility(View.GONE);
			paypalButton.setVisibility(View.GONE);
			couponInputText.setEnabled(false);
			couponChooseText.setEnabled(false);
		}
		
		// 显示优惠码
		couponList.removeAllViews();
		// Reads the field order rather than the orderObj parameter; the two are the same object on
		// every call shown here.
		for (CouponObj coupon : order.coupons) {
			CouponHeaderItem couponItem = new CouponHeaderItem(this);
			couponItem.setCoupon(coupon);
			couponList.addView(couponItem);
		}
	}

	@Override
	public void onLoadData() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onCleanup() {
	}

	@Override
	public void onBackPressed() {
		// Returns to the home page with CLEAR_TOP, so activities stacked above it, including this
		// one, are removed instead of going back to the previous page.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 comes from openWebPay; only RESULT_OK counts as a payment, and any other result
		// leaves the user on this page.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				openSuccessPage();
			}
		} else if (requestCode == 101) {
			// 优惠券
			if (resultCode == RESULT_OK && data != null) {
				String couponCode = data.getStringExtra("coupon");
				useCoupon(couponCode);
			}
		}
	}
	
	/**
	 * Receives the outcome of a secure payment. Only messages with what equal to 1, the value
	 * startAlipay passes along with payHandler, are handled.
	 */
	private class PayResultHandler implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String strRet = (String) msg.obj;
				handleAlipayResult(strRet);
				break;
			}
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
		
		/**
		 * Closes the payment progress dialog, then takes the status from between "resultStatus={"
		 * and "};memo=". For "resultStatus={9000};memo={...}" the start is 0 + 14 = 14 and the end
		 * is 18, giving "9000", the only status that opens the success page. Any other status
		 * shows a payment-failed dialog.
		 */
		private void handleAlipayResult(String strRet) {
			dismissProgress();
			com.alipay.android.a.a(tag, strRet);		

			try {
				String tradeStatus = "resultStatus={";
				int imemoStart = strRet.indexOf("resultStatus=");
				imemoStart += tradeStatus.length();
				int imemoEnd = strRet.indexOf("};memo=");

				tradeStatus = strRet.substring(imemoStart, imemoEnd);
				
				if (tradeStatus.equals("9000")) {
					openSuccessPage();
				} else {
					com.alipay.android.a.a(PayActivity.this, getString(R.string.common_hint),
							getString(R.string.ali_pay_fail), R.drawable.infoicon);
				}
			} catch (Exception e) {
				Log.e(tag, e.toString(), e);
				com.alipay.android.a.a(PayActivity.this, getString(R.string.common_hint), strRet,
						R.drawable.infoicon);
			}

		}
		
	}
	
	/**
	 * The loading indicator is shown after the request is handed to ApiClient; securePayCallback
	 * hides it on both success and failure.
	 */
	private void requestSecurePay() {
		final RequestParams params = new RequestParams();
		params.put("order_id", order.orderId);
		ApiClient.getInstance().request(ApiConfig.API.GetSecurePay, params, securePayCallback);
		
		showProgress(getString(R.string.common_loading));
	}
	
	private void requestWapPay() {
		final RequestParams params = new RequestParams();
		params.put("order_id", order.orderId);
		ApiClient.getInstance().request(ApiConfig.API.GetWapPay, params, wapPayCallback);
		
		showProgress(getString(R.string.common_loading));
	}

	
	/**
	 * Holds the dialog shown while the Alipay payment is running; dismissProgress clears it to
	 * null so a second dismiss does nothing.
	 */
	private ProgressDialog progress = null;
	private void dismissProgress() {
		try {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler payHandler;
	/**
	 * An empty or null spec shows a token failure toast. When mspHelper's check returns false the
	 * method ends with no message and no payment. An exception during the launch shows a remote
	 * call failure toast.
	 */
	private void startAlipay(String orderSpec) {
		if (!TextUtils.isEmpty(orderSpec)) {
			// check to see if the MobileSecurePay is already installed.
			b mspHelper = new b(this);
			boolean isMobile_spExist = mspHelper.a();
			if (isMobile_spExist) {
				try {
					com.alipay.android.c msp = new com.alipay.android.c();
					boolean bRet = msp.a(orderSpec, payHandler,
							1, this);
					// Only a true result opens the progress dialog; any earlier dialog is closed
					// first so only one is held in progress.
					if (bRet) {
						dismissProgress();// 先关闭以前的
						// show the progress bar to indicate loading.
						progress = com.alipay.android.a.a(this, null, getString(R.string.ali_pay_ing),
							false, true);
					}
				} catch (Exception e) {
					showToast(getString(R.string.remote_call_failed));
				}
			}
		} else {
			showToast(getString(R.string.get_pay_token_fail));
		}
	}
	
	/**
	 * Shared by web pay and PayPal; result code 100 makes onActivityResult open the success page
	 * on RESULT_OK.
	 */
	private void openWebPay(String payUrl) {
		Intent intent = new Intent(this, PageWebView.class);
		intent.putExtra("webview_url", payUrl);
		startActivityForResult(intent, 100);
	}
	
	/**
	 * Forwards the current order, so a coupon applied earlier is reflected on the success page.
	 */
	private void openSuccessPage() {
		Intent intent = new Intent(this, PaySuccessActivity.class);
		intent.putExtra("order_obj", order);
		startActivity(intent);
	}
	
	/**
	 * Used by both the typed code and the code picked from the list; the reply goes to
	 * useCouponCallback.
	 */
	private void useCoupon(String coupon) {
		showProgress(getString(R.string.common_loading));
		
		final RequestParams params = new RequestParams();
		params.put("order_id", order.orderId);
		params.put("code", coupon);
		ApiClient.getInstance().request(ApiConfig.API.UseCoupon, params, useCouponCallback);
	}
	
	/**
	 * Used by the PayPal button. It asks a different endpoint from requestWapPay, but the reply is
	 * handled the same way and opens the returned url.
	 */
	private void requestPayUrl() {
		showProgress(getString(R.string.get_pay_token_ing));
		
		final RequestParams params = new RequestParams();
		params.put("order_id", order.orderId);
		ApiClient.getInstance().request(ApiConfig.API.GetPayUrl, params, payUrlCallback);
	}
	
	/**
	 * A result of 0 starts Alipay with the returned "order_spec"; any other result shows the token
	 * failure toast. Loading is hidden first on every path.
	 */
	private ApiCallback securePayCallback = new ApiCallback() {
		@Override
		public void onSucceed(JSONObject content) {
			hideProgress();
			
			int result = JsonHelper.getInt(content, "result");
			if (result == 0) {
				String orderSpec = JsonHelper.getString(content, "order_spec");				
				// 发起支付
				startAlipay(orderSpec);
			} else {
				// 获取支付凭证失败
				showToast(getString(R.string.get_pay_token_fail));
			}
		}
		
		@Override
		public void onFailed(int exception) {
			super.onFailed(exception);
			
			hideProgress();
		}
	};
	
	/**
	 * A result of 0 opens the returned "url" in the web view for code 100; any other value shows
	 * the token failure toast.
	 */
	private ApiCallback wapPayCallback = new ApiCallback() {
		@Override
		public void onSucceed(JSONObject content) {
			hideProgress();
			
			int result = JsonHelper.getInt(content, "result");
			if (result == 0) {
				String payUrl = JsonHelper.getString(content, "url");				
				// 发起支付
				openWebPay(payUrl);
			} else {
				// 获取支付凭证失败
				showToast(getString(R.string.get_pay_token_fail));
			}
		}
	
		@Override
		public void onFailed(int exception) {
			super.onFailed(exception);
			
			hideProgress();
		}
	};
	

	/**
	 * Result 0 means the coupon was accepted and the reply carries the whole updated order.
	 * Results 1 to 7 each map to their own message, and any other result only hides the loading
	 * indicator.
	 */
	ApiCallback useCouponCallback = new ApiCallback() {
		@Override
		public void onSucceed(JSONObject content) {
			hideProgress();
			
			int result = JsonHelper.getInt(content, "result");
			switch (result) {
			case 0:
				// Replaces the field before showOrder runs, so the redraw, later requests and the
				// success page all use the discounted order.
				order = new OrderObj(JsonHelper.getJsonObject(content, "order"));
				showOrder(order);
				// showOrder has already filled this list; clearing it first keeps this second pass
				// from doubling the items.
				couponList.removeAllViews();
				for (CouponObj coupon : order.coupons) {
					CouponHeaderItem couponItem = new CouponHeaderItem(PayActivity.this);
					couponItem.setCoupon(coupon);
					couponList.addView(couponItem);
				}
				// The toast is formatted with the order id as text.
				showToast(getString(R.string.coupon_use_success, String.valueOf(order.orderId)));
				break;
			case 1:
				showToast(getString(R.string.coupon_not_exist));
				break;
			case 2:
				showToast(getString(R.string.coupon_invalidate));
				break;
			case 3:
				showToast(getString(R.string.coupon_over_limit));
				break;
			case 4:
				showToast(getString(R.string.coupon_wrong_time));
				break;
			case 5:
				showToast(getString(R.string.coupon_wrong_product));
				break;
			case 6:
				showToast(getString(R.string.coupon_not_belong));
				break;
			case 7:
				showToast(getString(R.string.coupon_wrong_app));
				break;
			}
		}
	
		@Override
		public void onFailed(int exception) {
			super.onFailed(exception);	
			hideProgress();
		}
	};
	
	/**
	 * Handles the PayPal url request: result 0 opens the url in the web view, and any other value
	 * shows the token failure toast.
	 */
	ApiCallback payUrlCallback = new ApiCallback() {
		@Override
		public void onSucceed(JSONObject content) {
			hideProgress();
			
			int result = JsonHelper.getInt(content, "result");
			if (result == 0) {
				String url = JsonHelper.getString(content, "url");				
				// 发起支付
				openWebPay(url);
			} else {
				// 获取支付凭证失败
				showToast(getString(R.string.get_pay_token_fail));
			}
		}
		
		@Override
		public void onFailed(int exception) {
			super.onFailed(exception);
			hideProgress();
		}
	};
	
}
