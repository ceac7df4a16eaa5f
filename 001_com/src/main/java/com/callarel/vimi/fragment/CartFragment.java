/*
 * Shows the locally stored carts in a list, lets the user select, remove or share them, and passes
 * the selected cart names to order confirmation. Loading and removal run on background tasks that
 * call back into the fragment on the UI thread, while list rows report their clicks through a
 * Handler whose callback edits the lists and asks the server for prices. allCarts holds the last
 * loaded or committed set and displayCarts is the working copy changed in edit mode; removedNames
 * collects the names waiting to be removed. Cancel restores displayCarts from allCarts, and done
 * sends removedNames to the remove task. When the user is not logged in, submit and share first
 * open the login screen for a result and resume in onActivityResult.
 */
package com.callarel.vimi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callarel.vimi.ConfirmOrderActivity;
import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.LoginActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.PriceInfo;
import com.callarel.vimi.components.adapter.CartAdapter;
import com.callarel.vimi.components.widget.MyProgressDialog;
import com.callarel.vimi.model.Cart;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.DelayedRunnables;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.design.DesignerCartModel;
import in.alvonix.international.AppPrefs;
import in.alvonix.phone.PhoneShell;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <code>CartFragment</code> displays the user's shopping cart.
 */
public class CartFragment extends BaseFragment {

	/**
	 * Request code for the login screen opened from submit; after a successful login the order
	 * flow continues in onActivityResult. It shares the value 100 with HANDLE_MESSAGE_REMOVE, but
	 * the two never meet: one is an activity request code and the other a Handler message code.
	 */
	private static final int RESULT_LOGIN_SUBMIT = 100;

	/**
	 * Request code for the login screen opened when sharing a cart while logged out; pendingCart
	 * holds the cart to share once login succeeds.
	 */
	private static final int RESULT_LOGIN_SHARE = 101;

	/**
	 * <code>HANDLE_MESSAGE_REMOVE</code> message to remove a shopping cart
	 * record. <code>obj</code> is the cart name.
	 */
	private static final int HANDLE_MESSAGE_REMOVE = 100;

	/**
	 * <code>HANDLE_MESSAGE_CHECK</code> message to check or uncheck a shopping
	 * cart record. <code>obj</code> is the cart name.
	 */
	private static final int HANDLE_MESSAGE_CHECK = 200;

	/**
	 * <code>HANDLE_MESSAGE_QUERY_PRICE</code> message to query the shopping
	 * record's price. <code>obj</code> is null.
	 */
	private static final int HANDLE_MESSAGE_QUERY_PRICE = 300;

	/**
	 * <code>HANDLE_MESSAGE_OPEN_CART</code> message to share the shopping
	 * record to friends. <code>obj</code> is the <code>Cart</code> object.
	 */
	private static final int HANDLE_MESSAGE_OPEN_CART = 400;

	/**
	 * Must be set through setShowHome before the view is created. When true the fragment shows its
	 * own home button; when false it toggles the host HomeActivity's menu button instead, so the
	 * host must then be a HomeActivity or the cast throws.
	 */
	private boolean showHome = false;

	private TextView cancelButton;
	private TextView actionButton;

	private ImageView homeButton;

	private ListView cartList;

	private TextView submitButton;

	private ImageView chooseIcon;

	private View footerView;

	/**
	 * Last loaded or successfully committed carts: cancel rebuilds displayCarts from this list,
	 * and queryPrice sends it to the server.
	 */
	private ArrayList<Cart> allCarts;

	/**
	 * Names taken out of displayCarts during the current edit session; they go to RemoveCartTask
	 * on done and are emptied on cancel or once that task finishes.
	 */
	private ArrayList<String> removedNames;

	/**
	 * Working list shown by the adapter; removals in edit mode apply here first and reach allCarts
	 * only after RemoveCartTask succeeds.
	 */
	private ArrayList<Cart> displayCarts;

	private CartAdapter cartAdapter;

	private LoadCartTask loadTask;

	private RemoveCartTask removeTask;

	private boolean editMode;

	private Handler handler;

	/**
	 * Selection state that the footer applies to every cart, also used as the starting selection
	 * of newly loaded carts; it starts as true, so every cart is selected on first load.
	 */
	private boolean allSelected = true;
	
	/**
	 * Cart whose share waits on login; onActivityResult reads it for RESULT_LOGIN_SHARE.
	 */
	private Cart pendingCart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView builds the adapter that posts row events to it.
		handler = new Handler(new CartHandler());
		allCarts = new ArrayList<Cart>();
		displayCarts = new ArrayList<Cart>();
		removedNames = new ArrayList<String>();
		editMode = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, null);
		homeButton = (ImageView) view.findViewById(R.id.fragment_cart_home);
		cancelButton = (TextView) view.findViewById(R.id.fragment_cart_left);
		actionButton = (TextView) view.findViewById(R.id.fragment_cart_right);
		cartList = (ListView) view.findViewById(R.id.fragment_cart_list);
		submitButton = (TextView) view.findViewById(R.id.fragment_cart_submit);
		footerView = inflater.inflate(R.layout.footer_cart_list, null);
		chooseIcon = (ImageView) footerView.findViewById(R.id.footer_cart_choose);
		if (showHome) {
			homeButton.setVisibility(View.VISIBLE);
		} else {
			homeButton.setVisibility(View.GONE);

		}
		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent homeIntent = new Intent(getActivity(),
						HomeActivity.class);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(homeIntent);
			}
		});
		view.post(DelayedRunnables.expandTouchArea(homeButton, 0));

		// Cancel leaves edit mode and throws away pending removals: displayCarts is rebuilt from
		// allCarts, so rows removed in this session come back.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showHome) {
					homeButton.setVisibility(View.VISIBLE);
				} else {
					((HomeActivity) getActivity()).setMenuButtonVisible(true);

				}
				cancelButton.setVisibility(View.GONE);
				actionButton.setText(R.string.common_edit);
				editMode = false;
				removedNames.clear();
				displayCarts.clear();
				for (Cart c : allCarts) {
					displayCarts.add(c);
				}
				cartAdapter.setShowRemove(editMode);
				cartAdapter.setItems(displayCarts);
				cartAdapter.notifyDataSetChanged();

				footerView.setVisibility(View.VISIBLE);
			}
		});

		actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no carts loaded the edit button does nothing.
				if (allCarts.isEmpty()) {
					return;
				}

				MobclickAgent.onEvent(getActivity(), "cart_edit_click");
				// Done: leave edit mode and commit the collected removals; removeCarts starts no
				// task for an empty list.
				if (editMode) {
					if (showHome) {
						homeButton.setVisibility(View.VISIBLE);
					} else {
						((HomeActivity) getActivity()).setMenuButtonVisible(true);

					}
					cancelButton.setVisibility(View.GONE);
					actionButton.setText(R.string.common_edit);
					editMode = false;
					cartAdapter.setShowRemove(editMode);
					// "done" with nothing removed would otherwise leave the select-all footer hidden
					footerView.setVisibility(View.VISIBLE);
					// removedNames is passed as the same list object; onCartsRemoved clears it
					// only after the task has finished.
					removeCarts(removedNames);
				} else {
					if (showHome) {
						homeButton.setVisibility(View.GONE);
					} else {
						((HomeActivity) getActivity()).setMenuButtonVisible(false);

					}
					cancelButton.setVisibility(View.VISIBLE);
					actionButton.setText(R.string.common_complete);
					editMode = true;
					cartAdapter.setShowRemove(editMode);
					// The select-all footer stays hidden for the whole edit session.
					footerView.setVisibility(View.GONE);
				}
				cartAdapter.notifyDataSetChanged();
			}
		});

		// Stays hidden until showCarts has carts to show, so an empty cart shows only the empty
		// view.
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the shared selection state and applies it to every displayed cart. For
				// example, with three carts, one of them unchecked, and allSelected true, one
				// click unchecks all three.
				if (allSelected) {
					allSelected = false;
					chooseIcon.setImageResource(R.drawable.icon_choice);
				} else {
					allSelected = true;
					chooseIcon.setImageResource(R.drawable.icon_chosen);
				}
				for (Cart cart : displayCarts) {
					cart.setmIsSelected(allSelected);
				}
				cartAdapter.setItems(displayCarts);
				cartAdapter.notifyDataSetChanged();
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "cart_submit_click");

				// Only the selected carts in displayCarts are sent; when none is selected a toast
				// is shown instead.
				ArrayList<String> selectedNames = new ArrayList<String>();
				for (Cart cart : displayCarts) {
					if (cart.ismIsSelected()) {
						selectedNames.add(cart.getCartName());
					}
				}
				if (selectedNames.size() > 0) {
					// When the user is not logged in, the login screen opens, and the selection is
					// read again in onActivityResult after it returns RESULT_OK.
					if (AppPrefs.isUserLoggedIn()) {
						Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
						intent.putExtra("cart_product_list", selectedNames);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(intent, RESULT_LOGIN_SUBMIT);
					}
				} else {
					Toast.makeText(getActivity(), R.string.cart_no_product_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		cartAdapter = new CartAdapter(getActivity(), handler);
		cartAdapter.setShowRemove(false);
		cartList.addFooterView(footerView);
		cartList.setAdapter(cartAdapter);
		cartList.setEmptyView(view.findViewById(android.R.id.empty));
		loadCarts();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Other result codes, such as a cancelled login, drop the pending submit or share.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == RESULT_LOGIN_SUBMIT) {
				// Refreshes login-dependent UI: a HomeActivity host adds its user menu items, and
				// any other host gets the update_login broadcast.
				if(getActivity() instanceof HomeActivity) {
					((HomeActivity)getActivity()).addUserMenuItems();
				} else {
					Intent action = new Intent();
					action.setAction("in.alvonix.international.update_login");
					getActivity().sendBroadcast(action);
				}
				
				// The selection is read again here rather than kept from the click, so it matches
				// displayCarts as it is now.
				ArrayList<String> selectedNames = new ArrayList<String>();
				for (Cart cart : displayCarts) {
					if (cart.ismIsSelected()) {
						selectedNames.add(cart.getCartName());
					}
				}
				
				Intent it = new Intent(getActivity(), ConfirmOrderActivity.class);
				it.putExtra("cart_product_list", selectedNames);
				startActivity(it);
			} else if(requestCode == RESULT_LOGIN_SHARE) {
				if(getActivity() instanceof HomeActivity) {
					((HomeActivity)getActivity()).addUserMenuItems();
				} else {
					Intent action = new Intent();
					action.setAction("in.alvonix.international.update_login");
					getActivity().sendBroadcast(action);
				}
				
				shareCart(pendingCart);
			}
		}
	}

	public void setShowHome(boolean showHome) {
		this.showHome = showHome;
	}

	/**
	 * Shares only when the cart has a cover bitmap and otherwise does nothing. The share id is
	 * AppUtils.md5 of the user id joined with the cart name.
	 */
	private void shareCart(Cart cart) {
		Bitmap cover = cart.getmCover();
		if (cover != null) {
			String content = AppPrefs.getUserId()
					+ cart.getCartName();
			String shareId = AppUtils.md5(content);
			AppUtils.shareOrder(getActivity(), cart.getCategory(), cover, shareId,
					getString(R.string.share_guide));
		}
	}

	/**
	 * Cancels a load that is still running, so only the newest task shows its result, then starts
	 * a new one.
	 */
	private void loadCarts() {
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		loadTask = new LoadCartTask(this);
		loadTask.execute();
	}

	/**
	 * A null result from a failed load, or an empty list, leaves the lists, the adapter and the
	 * hidden footer as they were. Otherwise both lists are refilled, and a price query is posted
	 * through the handler, so it runs after this call returns.
	 */
	private void showCarts(ArrayList<Cart> carts) {
		if (carts != null && carts.size() > 0) {
			allCarts.clear();
			allCarts.addAll(carts);

			displayCarts.clear();
			displayCarts.addAll(carts);
			cartAdapter.setItems(displayCarts);
			cartAdapter.notifyDataSetChanged();

			handler.sendEmptyMessage(HANDLE_MESSAGE_QUERY_PRICE);
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty list starts no task; a remove task that is still running is cancelled before the
	 * new one starts.
	 */
	private void removeCarts(ArrayList<String> cartNames) {
		if (cartNames.size() > 0) {
			if (removeTask != null
					&& removeTask.getStatus() != AsyncTask.Status.FINISHED) {
				removeTask.cancel(true);
			}
			removeTask = new RemoveCartTask(this);
			removeTask.execute(cartNames);
		}
	}

	/**
	 * On success the working list becomes the committed one, and the footer shows only if any
	 * carts remain. On failure allCarts keeps its earlier contents. removedNames is cleared in
	 * both cases.
	 */
	private void onCartsRemoved(boolean isSucceed) {
		removedNames.clear();
		if (isSucceed) {
			allCarts.clear();
			for (Cart c : displayCarts) {
				allCarts.add(c);
			}
			if (allCarts.size() > 0) {
				footerView.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up each displayed cart's price in the response by its cart name, stores the price and
	 * description, and clears the querying flag before refreshing the adapter.
	 */
	private void applyPrices(PriceInfo priceInfo) {
		for (Cart cart : displayCarts) {
			PriceInfo.UnitPrice uPrice = priceInfo.pricesById.get(cart
					.getCartName());
			cart.setmPrice(uPrice.unitPrice);
			cart.setmPriceDesc(uPrice.unitPriceDescription);
			cart.setmIsQueryPrice(false);
		}
		cartAdapter.setItems(displayCarts);
		cartAdapter.notifyDataSetChanged();
	}

	/**
	 * Prices are applied only when the response's result field is 0; any other result leaves the
	 * carts in their querying state.
	 */
	private ApiCallback priceCallback = new ApiCallback() {

		@Override
		public void onSucceed(JSONObject jsonObj) {
			int result = JsonHelper.getInt(jsonObj, "result");
			if (result == 0) {
				PriceInfo priceInfo = new PriceInfo(jsonObj);
				applyPrices(priceInfo);
			}
		}

	};

	/**
	 * A static nested class holds no hidden reference to the fragment; owner is kept explicitly so
	 * results can be passed back to it.
	 */
	private static class LoadCartTask extends AsyncTask<Void, Void, ArrayList<Cart>> {

		private CartFragment owner;
		private MyProgressDialog progressDialog;

		public LoadCartTask(CartFragment context) {
			this.owner = context;
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog is shown on the UI thread before the background read and is
			// cancelled on completion or cancellation.
			progressDialog = new MyProgressDialog(owner.getActivity(),
					owner.getString(R.string.common_loading), this, true);
			progressDialog.show();
		}

		@Override
		protected ArrayList<Cart> doInBackground(Void... params) {
			try {
				ArrayList<Cart> carts = com.callarel.vimi.cart.CartHandler.listCarts();
				int size = carts.size();
				for (int i = 0; i < size; i++) {
					carts.get(i).setmIsSelected(owner.allSelected);
					carts.get(i).setmIsQueryPrice(true);
				}
				return carts;
			} catch (Exception e) {
				Log.d("LoadCartTask", e.toString(), e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Cart> carts) {
			if (progressDialog != null)
				progressDialog.cancel();
			owner.showCarts(carts);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null)
				progressDialog.cancel();
			super.onCancelled();
		}
	}

	/**
	 * Removes carts by converting each named cart to a draft, one after another.
	 */
	private static class RemoveCartTask extends AsyncTask<ArrayList<String>, Void, Boolean> {

		private CartFragment owner;
		private MyProgressDialog progressDialog;

		public RemoveCartTask(CartFragment context) {
			this.owner = context;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new MyProgressDialog(owner.getActivity(),
					owner.getString(R.string.common_remove_ing), this, true);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(ArrayList<String>... params) {
			try {
				for (String name : params[0]) {
					com.callarel.vimi.cart.CartHandler.convertCartToDraft(name);
				}
				return true;
			} catch (Exception e) {
				Log.d("RemoveCartTask", e.toString(), e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean isSucceed) {
			if (progressDialog != null)
				progressDialog.cancel();
			owner.onCartsRemoved(isSucceed.booleanValue());
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null)
				progressDialog.cancel();
			super.onCancelled();
		}

	}

	/**
	 * Runs on the handler's thread; it takes row events from CartAdapter and the price-query
	 * request, and reads and changes the fragment's lists directly.
	 */
	private class CartHandler implements Handler.Callback {

		/**
		 * Removes the first displayed cart with this name and records the name for the next
		 * commit; an unknown name only refreshes the adapter.
		 */
		private void removeLocal(String cartName) {
			int size = displayCarts.size();
			for (int i = 0; i < size; i++) {
				if (displayCarts.get(i).getCartName().equals(cartName)) {
					displayCarts.remove(i);
					removedNames.add(cartName);
					break;
				}
			}
			cartAdapter.setItems(displayCarts);
			cartAdapter.notifyDataSetChanged();
		}

		/**
		 * Flips the selection of the first displayed cart with this name; allSelected and the
		 * footer icon stay unchanged.
		 */
		private void toggleSelected(String cartName) {
			for (Cart cart : displayCarts) {
				if (cart.getCartName().equals(cartName)) {
					cart.setmIsSelected(!cart.ismIsSelected());
					break;
				}
			}
			cartAdapter.setItems(displayCarts);
			cartAdapter.notifyDataSetChanged();
		}

		/**
		 * Builds one JSON entry for each cart in allCarts, with its id, category, count 1 and page
		 * count, and adds style fields for DxPhoneShell and PhoneShell products. It sends the
		 * entries as product_list to the price API. Any exception while building is logged, and
		 * then no request is sent.
		 */
		private void queryPrice() {
			try {
				JSONArray arr = new JSONArray();
				for (Cart cart : allCarts) {
					JSONObject obj = new JSONObject();
					obj.put("id", cart.getCartName());
					String category = cart.getCategory();
					obj.put("product_category", category);
					obj.put("count", 1);
					int pageCount = cart.getmProduct().getPageCount();
					obj.put("pages", pageCount);
					// The cast relies on carts of this category holding a DesignerCartModel
					// product.
					if (category.equals("DxPhoneShell")) {
						DesignerCartModel cartModel = (DesignerCartModel) cart
								.getmProduct();
						obj.put("style", cartModel.getStyle());
						obj.put("designer_phone_shell_id", cartModel.getDesignerPhotoShellId());
					} else if (category.equals("PhoneShell")) {
						obj.put("style",
								((PhoneShell) cart.getmProduct()).getStyleId());
					}

					arr.put(obj);
				}
				RequestParams params = new RequestParams();
				params.put("product_list", arr.toString());
				ApiClient.getInstance().request(ApiConfig.API.QueryPrice,
						params, priceCallback);
			} catch (Exception e) {
				Log.e("CartFragment", e.toString(), e);
			}
		}
		
		/**
		 * Logged-in users share at once; otherwise the cart is kept in pendingCart and shared
		 * after login returns RESULT_OK.
		 */
		private void openCart(Cart cart) {
			if(AppPrefs.isUserLoggedIn()) {
				shareCart(cart);
			} else {
				pendingCart = cart;
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, RESULT_LOGIN_SHARE);
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_MESSAGE_REMOVE:
				removeLocal((String) msg.obj);
				break;
			case HANDLE_MESSAGE_CHECK:
				toggleSelected((String) msg.obj);
				break;
			case HANDLE_MESSAGE_QUERY_PRICE:
				queryPrice();
				break;
			case HANDLE_MESSAGE_OPEN_CART:
				// A message without a cart is ignored.
				if(msg.obj != null) {
					openCart((Cart) msg.obj);
				}
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}

	}

	@Override
	public String getFragmentName() {
		return "CartFragment";
	}
}
