/*
 * Shows the items chosen from the cart with a delivery address and prices, then creates an order
 * on the server and hands it on to payment. bindListeners shows a loading dialog and starts
 * LoadCartTask; onCartsLoaded asks for prices and loads the address list, and the address callback
 * picks a default address through showAddress, which asks for prices again with that address. Only
 * a price query that carries a positive addressId sets hasAddress, and that flag gates the submit
 * button. Submitting runs createOrder, then orderCallback, then SaveOrderTask, which stores the
 * order locally and opens the pay screen.
 */
package com.callarel.vimi;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.AddressObj;
import com.callarel.vimi.api.model.ItemObj;
import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.api.model.PriceInfo;
import com.callarel.vimi.api.model.ProductObj;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.cart.OrderStorage;
import com.callarel.vimi.components.adapter.OrderProductAdapter;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.model.Cart;
import com.callarel.vimi.model.Order;
import com.callarel.vimi.model.UploadDataBook6;
import com.callarel.vimi.model.UploadDataCard;
import com.callarel.vimi.model.UploadDataDesignShell;
import com.callarel.vimi.model.UploadDataShell;
import com.callarel.vimi.pbook.BookSpecs;
import com.callarel.vimi.pbook.PhotoBook;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.design.DesignerCartModel;
import in.alvonix.international.AppPrefs;
import in.alvonix.phone.PhoneShell;
import com.callarel.vimi.session.AppState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmOrderActivity extends StatisticsActivity {
    private ImageView leftButton;
    private ImageView customerServiceButton;
    private ListView listView;
    private View submitButton;
    private TextView totalPriceText;

    private View footerView;
    private TextView expressPriceText;

    private View addressHeaderView;
    private View addressContentView;
    private TextView recipientText;
    private TextView telephoneText;
    private TextView regionText;
    private TextView detailText;
    private View chooseAddressView;

    private LayoutInflater inflater;

    /**
     * Cart names taken from the launching intent and passed unchanged to CartHandler.loadCarts;
     * stays null when the intent has no extras.
     */
    private ArrayList<String> cartProductNames;
    /**
     * Loaded carts, kept in the order they were sent to the server, because SaveOrderTask pairs
     * the i-th product in the order response with the i-th cart here.
     */
    private ArrayList<Cart> carts;
    /**
     * Filled by addressCallback and never cleared; its last entry becomes the default address.
     */
    private ArrayList<AddressObj> addresses;
    private OrderProductAdapter cartAdapter;

    private ProgressDialog progressDialog;

    private LoadCartTask loadCartTask;

    /**
     * Stays 0 until showAddress sets it; queryPrice sends it only when positive, and createOrder
     * always sends it.
     */
    private int addressId;
    /**
     * Set by orderCallback just before SaveOrderTask starts; both its background work and
     * onPostExecute read it.
     */
    private OrderObj orderObj;

    /**
     * Only queryPrice sets this, and only when addressId is positive. Nothing resets it, so after
     * one address has been chosen it stays true.
     */
    private boolean hasAddress = false;

    @Override
    public void parseIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            cartProductNames = extras.getStringArrayList("cart_product_list");
        }
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void initViews() {
        setContentView(R.layout.page_confirm_order);

        inflater = LayoutInflater.from(this);

        leftButton = (ImageView) findViewById(R.id.page_confirm_order_left);
        customerServiceButton = (ImageView) findViewById(R.id.page_confirm_order_cs);
        listView = (ListView) findViewById(R.id.page_confirm_order_list);
        submitButton = findViewById(R.id.page_confirm_order_submit);
        totalPriceText = (TextView) findViewById(R.id.page_confirm_order_total_price);

        // The footer holding the delivery price is inflated without a parent and stays hidden
        // until showPrice runs with an address known.
        footerView = inflater.inflate(R.layout.footer_confirm_order_list, null);
        expressPriceText = (TextView) footerView.findViewById(R.id.footer_confirm_order_express_price);

        addressHeaderView = inflater.inflate(R.layout.header_address, null);
        addressContentView = addressHeaderView.findViewById(R.id.header_address_content);
        recipientText = (TextView) addressHeaderView.findViewById(R.id.header_address_recipient);
        telephoneText = (TextView) addressHeaderView.findViewById(R.id.header_address_telephone);
        regionText = (TextView) addressHeaderView.findViewById(R.id.header_address_region);
        detailText = (TextView) addressHeaderView.findViewById(R.id.header_address_detail);
        chooseAddressView = addressHeaderView.findViewById(R.id.header_address_choose);

        // Header and footer are added here, before bindListeners calls setAdapter, because older
        // platform versions reject addHeaderView after an adapter has been set.
        listView.addHeaderView(addressHeaderView);
        listView.addFooterView(footerView);

        View root = findViewById(android.R.id.content);
        // Queued on the root view so it runs after the current layout pass, when the button has
        // been attached and sized.
        root.post(DelayedRunnables.expandTouchArea(leftButton, 0));

        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The listener returns true for every key, so the dialog cannot be closed by key while the
        // order is being created. Back only shows a toast, and touches outside are ignored as
        // well.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Toast.makeText(ConfirmOrderActivity.this, R.string.confirm_order_create_ing, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    @Override
    public void bindListeners() {
        // bindListeners starts the chain that fills these lists: loadCarts, then onCartsLoaded,
        // then queryPrice and loadAddresses.
        carts = new ArrayList<Cart>();
        addresses = new ArrayList<AddressObj>();

        cartAdapter = new OrderProductAdapter(this);
        listView.setAdapter(cartAdapter);
        // Hidden so no delivery price appears before an address is known. The total starts at 0.0
        // until the first price response arrives.
        footerView.setVisibility(View.GONE);
        totalPriceText.setText(getString(R.string.common_double_price, 0.0));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getApplicationContext(), "confirm_order_back_click");
                onBackPressed();
            }
        });

        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "confirm_order_customer_click");
                AppUtils.openClientService(getApplicationContext());
            }
        });

        addressHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "confirm_order_address_click");
                Intent intent = new Intent(ConfirmOrderActivity.this, AddressManager.class);
                // Request code 100 is the one onActivityResult checks for when the chosen address
                // comes back.
                intent.putExtra("select_mode", 2);
                startActivityForResult(intent, 100);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "confirm_order_create_click");
                // Without an address the order request is never built. A user with an empty
                // address list must first choose one through the header.
                if (hasAddress) {
                    createOrder();
                } else {
                    showToast(R.string.confirm_choose_address_tip);
                }
            }
        });

        // The loading dialog is closed either by addressCallback, on success or failure, or by
        // onCartsLoaded when no carts were loaded.
        showProgress(getString(R.string.common_loading));
        loadCarts();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the address screen counts; showAddress then re-queries
        // prices with the new addressId.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            AddressObj address = data.getParcelableExtra("address");
            showAddress(address);
        }
    }

    /**
     * Any nonzero result is ignored, so the shown prices stay as they were. This callback never
     * touches the loading dialog.
     */
    private ApiCallback priceCallback = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject content) {
            int result = JsonHelper.getInt(content, "result");
            if (result == 0) {
                PriceInfo price = new PriceInfo(content);
                showPrice(price);
            }
        }
    };

    private ApiCallback addressCallback = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject response) {
            // Parsed entries are appended to addresses. When the list is empty the header shows
            // the choose-address prompt, and hasAddress stays false.
            List<JSONObject> list = JsonHelper.getJsonObjectList(response, "address_list");
            for (JSONObject obj : list) {
                addresses.add(new AddressObj(obj));
            }
            if (addresses.size() > 0) {
                // The last address in the list is taken as the default. For example, with three
                // addresses returned, index 2 is shown and its id is used for pricing.
                showAddress(addresses.get(addresses.size() - 1));
            } else {
                addressContentView.setVisibility(View.GONE);
                chooseAddressView.setVisibility(View.VISIBLE);
            }
            // On the normal path this is where the loading dialog opened in bindListeners is
            // closed.
            hideProgress();
        }

        @Override
        public void onFailed(int status) {
            super.onFailed(status);
            hideProgress();
        }
    };

    /**
     * On result 0 the progress dialog stays open, and SaveOrderTask closes it. On failure or a
     * nonzero result it is closed here.
     */
    private ApiCallback orderCallback = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject response) {
            int result = JsonHelper.getInt(response, "result");
            if (result == 0) {
                orderObj = new OrderObj(JsonHelper.getJsonObject(response, "order"));
                SaveOrderTask task = new SaveOrderTask();
                task.execute();
            } else {
                progressDialog.dismiss();
                showToast(R.string.error_server_exception);
            }
        }

        @Override
        public void onFailed(int status) {
            super.onFailed(status);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Converts the server's order into a locally stored Order, with one Product per cart, plus
     * upload data chosen by item category.
     */
    private class SaveOrderTask extends AsyncTask<Void, Void, Void> {
        private boolean saved;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Covers from earlier orders are cleared before this order's covers are stored,
                // keyed by product id.
                AppState.getInstance().clearCovers();

                Order order = new Order();
                order.mOrderId = orderObj.orderId;

                int count = orderObj.products.size();
                for (int i=0;i<count;i++) {
                    ProductObj pobj = orderObj.products.get(i);
                    // Index pairing: product i of the response must belong to carts.get(i), so the
                    // server must return products in the order createOrder sent them.
                    Cart cart = carts.get(i);

                    AppState.getInstance().putCover(String.valueOf(pobj.productId), cart.getmCover());

                    Order.Product product = new Order.Product();
                    product.mProductId = pobj.productId;
                    product.mCoverName = cart.getCoverName();
                    product.mCartName = cart.getCartName();
                    // Only the first item of each product decides the upload data. A category not
                    // matched below adds the product with no upload data.
                    ItemObj item = pobj.items.get(0);
                    if (item.itemCategory.equals("PhotoBook6") || item.itemCategory.equals("SimplePhotoBook6")) {
                        PhotoBook book = (PhotoBook) cart.getmProduct();
                        UploadDataBook6 uploadBook = new UploadDataBook6();
                        uploadBook.setItemId(item.itemId);
                        uploadBook.setItemCategory(item.itemCategory);
                        uploadBook.setBucket("vimi-android");
                        uploadBook.setPages(book.getPageCount());
                        uploadBook.setCoverBorderFontColor(BookSpecs.colorToHex(book.getCoverColor()));
                        uploadBook.setCoverBorderSide(book.getCoverTitleSingleLine());
                        uploadBook.setCoverType(book.getCoverType());
                        uploadBook.setImageFileNames(cart.getPhotoNames());
                        product.mUploadDatas.add(uploadBook);
                    } else if (item.itemCategory.equals("PhotoCard")) {
                        UploadDataCard uploadCard = new UploadDataCard();
                        uploadCard.setItemId(item.itemId);
                        uploadCard.setItemCategory(item.itemCategory);
                        uploadCard.setBucket("vimi-android");
                        uploadCard.setImageFileNames(cart.getPhotoNames());
                        product.mUploadDatas.add(uploadCard);
                    } else if (item.itemCategory.equals("PhoneShell")) {
                        UploadDataShell uploadCell = new UploadDataShell();
                        uploadCell.setItemId(item.itemId);
                        uploadCell.setItemCategory(item.itemCategory);
                        uploadCell.setBucket("vimi-android");
                        uploadCell.setImageFileNames(cart.getPhotoNames());
                        PhoneShell pcase = (PhoneShell) cart.getmProduct();
                        uploadCell.setMachine(pcase.getServerName());
                        uploadCell.setTemplate(pcase.getTemplateId());
                        uploadCell.setStyle(pcase.getStyleId());
                        product.mUploadDatas.add(uploadCell);
                    } else if (item.itemCategory.equals("DxPhoneShell")) {
                        DesignerCartModel dcm = (DesignerCartModel) cart.getmProduct();
                        UploadDataDesignShell uploadDesignShell = new UploadDataDesignShell();
                        uploadDesignShell.setItemId(item.itemId);
                        uploadDesignShell.setItemCategory(item.itemCategory);
                        uploadDesignShell.setBucket("vimi-android");
                        uploadDesignShell.setImageFileNames(cart.getPhotoNames());
                        uploadDesignShell.setDesignerPhotoShellId(dcm.getDesignerPhotoShellId());
                        uploadDesignShell.setMachine(dcm.getMachine());
                        uploadDesignShell.setStyle(dcm.getStyle());
                        uploadDesignShell.setDesignerName(dcm.getDesignerName());
                        product.mUploadDatas.add(uploadDesignShell);
                    }
                    order.mProduct.add(product);
                }

                OrderStorage.saveOrder(order);
                saved = true;
            } catch (Exception e) {
                Log.e("SaveOrderTask", e.toString(), e);
                OrderStorage.deleteOrder(orderObj.orderId);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!saved) {
                showToast(R.string.order_data_error);
                return;
            }

            // The pay screen receives the whole OrderObj. The broadcast then announces the new
            // order id to any receiver registered for that action.
            Intent intent = new Intent(ConfirmOrderActivity.this, PayActivity.class);
            intent.putExtra("order_obj", orderObj);
            startActivity(intent);

            Intent i = new Intent();
            i.setAction("in.alvonix.international.intent.upload_order");
            i.putExtra("orderId", orderObj.orderId);
            ConfirmOrderActivity.this.sendBroadcast(i);
        }

        @Override
        protected void onCancelled() {
            // On cancellation the loading dialog is closed, since the pay screen will not be
            // opened.
            super.onCancelled();
            hideProgress();
        }
    }

    /**
     * Builds one price entry per cart, keyed by cart name; showPrice later looks up each cart's
     * unit price under the same key. This runs once after the carts load and again every time
     * showAddress runs.
     */
    private void queryPrice() {
        try {
            JSONArray array = new JSONArray();
            for (Cart cart : carts) {
                JSONObject json = new JSONObject();
                json.put("id", cart.getCartName());
                String category = cart.getCategory();
                json.put("product_category", category);
                json.put("count", cart.getProductCount());
                int page  = cart.getmProduct().getPageCount();
                // Page count is sent for every category. Phone shell categories also carry their
                // style, and designer shells carry their shell id as well.
                json.put("pages", page);
                if (category.equals("DxPhoneShell")) {
                    DesignerCartModel dcm = (DesignerCartModel) cart.getmProduct();
                    json.put("style", dcm.getStyle());
                    json.put("designer_phone_shell_id", dcm.getDesignerPhotoShellId());
                } else if (category.equals("PhoneShell")) {
                    json.put("style", ((PhoneShell)cart.getmProduct()).getStyleId());
                }
                array.put(json);
            }

            RequestParams params = new RequestParams();
            // a chosen address allows the order to be created
            if (addressId > 0) {
                params.put("address_id", addressId);
                hasAddress = true;
            }
            params.put("product_list", array.toString());
            ApiClient.getInstance().request(ApiConfig.API.QueryPrice, params, priceCallback);
        } catch (Exception e) {
            Log.e("ConfirmOrderActivity", e.toString(), e);
        }
    }

    private void loadAddresses() {
        RequestParams params = new RequestParams();
        params.put("user_id", AppPrefs.getUserId());
        ApiClient.getInstance().request(ApiConfig.API.AddrList, params, addressCallback);
    }

    /**
     * Sends one product entry per cart, each with exactly one item, and shows the progress dialog
     * after the request is issued. Either orderCallback, on failure, or SaveOrderTask closes that
     * dialog.
     */
    private void createOrder() {
        try {
            RequestParams params = new RequestParams();
            params.put("user_id", AppPrefs.getUserId());
            params.put("address_id", addressId);
            params.put("platform", "android");
            params.put("version", AppState.getInstance().getVersionName());
            params.put("channel", getString(R.string.market_channel));

            JSONArray json = new JSONArray();
            for (Cart cart : carts) {
                JSONObject product = new JSONObject();
                product.put("product_category", cart.getCategory());
                product.put("count", cart.getProductCount());

                String title = cart.getmProduct().getProductTitle();
                int pages = cart.getmProduct().getPageCount();

                JSONArray items = new JSONArray();
                JSONObject item = new JSONObject();

                // Description text depends on category: page count for books and cards, model name
                // or designer content for shells, and empty for anything else.
                String content = "";
                String cate = cart.getCategory();
                if (cate.equals("PhotoBook6") || cate.equals("SimplePhotoBook6")) {
                    content = getString(R.string.cart_book_page_count, cart.getmProduct().getPageCount());
                } else if (cate.equals("PhotoCard")) {
                    content = getString(R.string.cart_card_page_count, cart.getmProduct().getPageCount());
                } else if (cate.equals("PhoneShell")) {
                    PhoneShell ps = (PhoneShell) cart.getmProduct();
                    content = ps.getModelName();
                    item.put("style", ps.getStyleId());
                } else if (cate.equals("DxPhoneShell")) {
                    DesignerCartModel dcm = (DesignerCartModel) cart.getmProduct();
                    content = dcm.getContent();
                    item.put("style", dcm.getStyle());
                    item.put("designer_phone_shell_id", dcm.getDesignerPhotoShellId());
                }

                item.put("item_category", cart.getCategory());
                item.put("pages", pages);
                if (cate.equals("DxPhoneShell")) {
                }

                items.put(item);

                product.put("item_list", items);

                JSONObject desc = new JSONObject();
                desc.put("title", title);
                desc.put("content", content);

                JSONObject thumbnail = new JSONObject();
                thumbnail.put("bucket", "vimi-android");
                thumbnail.put("cover_key", cart.getCoverName());

                desc.put("thumbnail", thumbnail);

                // The description is added as a serialized JSON string, not a nested object, so
                // the receiver gets text that it has to parse again.
                product.put("description", desc.toString());

                json.put(product);
            }
            params.put("product_list", json.toString());

            ApiClient.getInstance().request(ApiConfig.API.OrderCreate, params, orderCallback);

            progressDialog.setMessage(getString(R.string.common_loading));
            progressDialog.show();
        } catch (Exception e) {
            // If building the request throws before the dialog is shown, nothing is sent and the
            // screen stays as it was.
            Log.d("ConfirmOrderActivity", e.toString(), e);
        }
    }

    private void loadCarts() {
        // Kept in a field only as a reference; the task calls back into this activity through
        // onCartsLoaded.
        loadCartTask = new LoadCartTask(this);
        loadCartTask.execute();
    }

    private void onCartsLoaded(ArrayList<Cart> carts) {
        // A load failure gives null, which is handled like an empty list: loading ends, and no
        // price or address request is sent.
        if (carts != null && carts.size() > 0) {
            this.carts.clear();
            this.carts.addAll(carts);
            // The adapter gets the same list object that showPrice later fills with prices.
            cartAdapter.setItems(this.carts);
            cartAdapter.notifyDataSetChanged();

            queryPrice();

            loadAddresses();
        } else {
            hideProgress();
        }
    }

    /**
     * Expects every cart name to appear in pricesById; each cart gets its unit price and
     * description before the adapter refreshes.
     */
    private void showPrice(PriceInfo price) {
        for (Cart cart : carts) {
            PriceInfo.UnitPrice unitPrice = price.pricesById.get(cart.getCartName());
            cart.setmPrice(unitPrice.unitPrice);
            cart.setmPriceDesc(unitPrice.unitPriceDescription);
        }
        cartAdapter.setItems(carts);
        cartAdapter.notifyDataSetChanged();

        expressPriceText.setText(getString(R.string.common_double_price, price.expressPrice));
        totalPriceText.setText(getString(R.string.common_double_price, price.totalPrice));

        // The footer with the delivery price appears only once a price response arrives after an
        // address has been chosen.
        if (hasAddress) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private void showAddress(AddressObj address) {
        addressContentView.setVisibility(View.VISIBLE);
        chooseAddressView.setVisibility(View.GONE);

        // Setting addressId here is what lets the queryPrice call at the end set hasAddress.
        addressId = address.addressId;
        recipientText.setText(address.recipient);
        telephoneText.setText(address.telephone);
        // When state and city match, the state is left out. For example, state "A", city "A" and
        // district "D" show "A D", while state "S", city "A" and district "D" show "S A D".
        if (address.state.equals(address.city)) {
            regionText.setText(String.format("%s %s", address.city, address.district));
        } else {
            regionText.setText(String.format("%s %s %s", address.state, address.city, address.district));
        }
        detailText.setText(address.detailAddress);

        queryPrice();
    }

    /**
     * Static, holding the activity explicitly. It reads cartProductNames on the background thread
     * and delivers the result on the main thread.
     */
    private static class LoadCartTask extends AsyncTask<Void, Void, ArrayList<Cart>> {
        private ConfirmOrderActivity activity;

        public LoadCartTask(ConfirmOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        protected ArrayList<Cart> doInBackground(Void... params) {
            try {
                return CartHandler.loadCarts(activity.cartProductNames);
            } catch (Exception e) {
                Log.d("LoadCartTask", e.toString(), e);
            }
            // Returning null on failure makes onCartsLoaded treat it the same as an empty cart
            // list.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Cart> carts) {
            activity.onCartsLoaded(carts);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Closes the dialog opened in bindListeners, since onCartsLoaded will not run.
            activity.hideProgress();
        }
    }
}
