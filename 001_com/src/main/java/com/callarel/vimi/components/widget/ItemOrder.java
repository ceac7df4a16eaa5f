/*
 * Renders one paid order as a card: order id, price, payment time, one ItemSubOrder row per
 * product, and buttons to copy the id, share or restart a photo upload. bindOrder picks which
 * status views show from the order's server state, its upload progress and whether OrderStorage
 * still holds a local copy. It then refills the product list, reusing rows from earlier binds. The
 * share button depends on ItemSubOrder.loadContent having stored a loaded cover Bitmap as a row's
 * tag. The upload button depends on the listener passed to bindOrder to trigger a rebind.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callarel.vimi.BaseActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.model.DescriptionObj;
import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.api.model.ProductObj;
import com.callarel.vimi.api.model.StateHistoryObj;
import com.callarel.vimi.cart.OrderStorage;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.DateUtils;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.fragment.OrderFragment;
import com.callarel.vimi.model.Order;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.international.VimiAppImpl;

import java.util.Date;
import java.util.LinkedList;

public class ItemOrder extends LinearLayout {

    /**
     * Refresh listener supplied by the latest bindOrder; the upload click calls it after marking
     * the order uploadable so the list redraws with the progress state.
     */
    private OrderFragment.OnRefreshListener callback;
    private Context context;
    /**
     * Order from the latest bindOrder; the click listeners read it, so a click before any bind has
     * no order to act on.
     */
    private OrderObj order;
    private LinearLayout productList;
    /**
     * Pool of product rows taken out of productList by earlier binds, so a rebind reuses rows
     * instead of inflating new ones.
     */
    private LinkedList<ItemSubOrder> spareSubOrders;
    private TextView copyView;
    private ProgressBar progressBar;
    private TextView uploadingTipView;
    private TextView orderIdView;
    private TextView priceView;
    private TextView shareView;
    private View uploadView;
    private TextView payTimeView;

    public ItemOrder(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates item_order, wires the copy, share and upload buttons, then appends a 40dp app_bg
     * spacer below the card.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        View v = LayoutInflater.from(context).inflate(R.layout.item_order, null);
        orderIdView = (TextView) v.findViewById(R.id.item_order_id);
        payTimeView = (TextView) v.findViewById(R.id.item_order_pay_time);
        copyView = (TextView) v.findViewById(R.id.item_order_copy);
        productList = (LinearLayout) v.findViewById(R.id.item_order_product_list);
        uploadingTipView = (TextView) v.findViewById(R.id.item_order_uploading_tip);
        progressBar = (ProgressBar) v.findViewById(R.id.item_order_progress);
        priceView = (TextView) v.findViewById(R.id.item_order_price);
        shareView = (TextView) v.findViewById(R.id.item_order_share);
        uploadView = v.findViewById(R.id.item_order_upload);

        spareSubOrders = new LinkedList<ItemSubOrder>();
        copyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "order_copyid_click");
                AppUtils.copyToClipboard(String.valueOf(order.orderId));
                Toast.makeText(context, R.string.order_copy_orderid, Toast.LENGTH_SHORT).show();
            }
        });
        shareView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getContext(), "order_share_click");
                // Shares with the first product cover that has finished loading; each row's tag is
                // set to the Bitmap only on a completed load and is null otherwise.
                Bitmap bmp = null;
                for (int i = 0; i < productList.getChildCount(); i++) {
                    ItemSubOrder item = (ItemSubOrder) productList.getChildAt(i);
                    bmp = (Bitmap) item.getTag();
                    if (bmp != null) {
                        break;
                    }
                }
                // No row has a loaded cover, so a toast is shown instead; this casts the context
                // to BaseActivity, so the card must live in one.
                if (bmp == null) {
                    ((BaseActivity) getContext()).showToast(R.string.share_disallow);
                } else {
                    String id = String.valueOf(order.orderId);
                    AppUtils.shareOrder(getContext(), order.getFirstProductCategory(), bmp, id,
                            getContext().getString(R.string.share_guide));
                }
            }
        });
        uploadView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The upload can only be restarted from the locally stored copy of the order,
                // looked up by its id as a string.
                Order dbOrder = OrderStorage.loadOrder(String.valueOf(order.orderId));
                if (dbOrder != null) {
                    Intent it = new Intent();
                    // Asks whatever receives this broadcast to upload the order, then marks it
                    // uploadable so the refresh shows the uploading tip and spinner instead of
                    // this button.
                    it.setAction("in.alvonix.international.intent.upload_order");
                    it.putExtra("orderId", order.orderId);
                    getContext().sendBroadcast(it);
                    order.uploadable = true;
                    if (callback != null) {
                        callback.onRefresh();
                    }
                } else {
                    // The local copy is gone, so the data-error tip replaces every action button,
                    // as the same case does in bindOrder.
                    uploadingTipView.setVisibility(View.VISIBLE);
                    uploadingTipView.setText(R.string.order_data_error);
                    progressBar.setVisibility(View.GONE);
                    shareView.setVisibility(View.GONE);
                    uploadView.setVisibility(View.GONE);
                }
            }
        });
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView iv = new ImageView(context);
        iv.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPixelsInt(40)));
    }

    public void bindOrder(OrderObj order, OrderFragment.OnRefreshListener callback) {
        this.callback = callback;
        // Upload counts as finished only when an uploadStatus exists and uploaded equals total,
        // e.g. 5 of 5; 4 of 5 or a null status is not finished.
        boolean isUploadComplete = false;
        if (order.uploadStatus != null) {
            if (order.uploadStatus.uploaded == order.uploadStatus.total) {
                isUploadComplete = true;
            }
        }
        this.order = order;
        orderIdView.setText(context.getString(R.string.order_id, String.valueOf(this.order.orderId)));
        priceView.setText(context.getString(R.string.common_double_price, this.order.price));
        // 遍历订单状态变更记录，找到PAY_NOT_UPLOAD（支付成功）时候，将此时间作为支付的时间展示出来
        String paidDate = "";
        try {
            for (StateHistoryObj obj : this.order.stateHistory) {
                if (obj.stateName.equals("PAY_NOT_UPLOAD")) {
                    Date result = DateUtils.parseDate(obj.createdAt, "yyyy-MM-dd HH:mm:ss");
                    paidDate = context.getString(R.string.order_pay_time,
                            DateUtils.formatDate(result, "yyyy.MM.dd"));
                    break;
                }
            }
        } catch (Exception e) {

        }
        // The text is cleared when no payment time was found, so a reused card never keeps the
        // time of the order bound before.
        if (!TextUtils.isEmpty(paidDate)) {
            payTimeView.setText(paidDate);
        } else {
            payTimeView.setText("");
        }
        // When true, the product rows below show the express link for shipped products and a
        // processing label for the rest.
        boolean expressSent = false;
        // 订单基本状态显示
        if (this.order.state.equals("PAY_NOT_UPLOAD")) {
            if (isUploadComplete) {// 最近访问时刻显示的是：完成支付，上传进度100%，服务器的订单状态还是PAY_NOT_UPLOAD
                expressSent = true;
                uploadingTipView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                uploadView.setVisibility(View.GONE);
                shareView.setVisibility(View.VISIBLE);
            } else if (this.order.isUploadable()) {
                if (this.order.uploadStatus == null) {
                    uploadingTipView.setText(R.string.order_photo_uploading);
                } else {
                    uploadingTipView.setText(getContext().getString(
                            R.string.order_photo_uploading_with_progress, this.order.uploadStatus.uploaded,
                            this.order.uploadStatus.total));
                }
                uploadingTipView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                uploadView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
            } else if (!this.order.isUploadable()) {
                // Not uploading and not finished: with a local copy the stale progress is cleared
                // and the upload button is offered; without one the data-error tip is shown.
                Order dbOrder = OrderStorage.loadOrder(String.valueOf(order.orderId));
                if (dbOrder != null) {
                    this.order.uploadStatus = null;
                    uploadingTipView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    uploadView.setVisibility(View.VISIBLE);
                    shareView.setVisibility(View.GONE);
                } else {
                    uploadingTipView.setVisibility(View.VISIBLE);
                    uploadingTipView.setText(R.string.order_data_error);
                    progressBar.setVisibility(View.GONE);
                    shareView.setVisibility(View.GONE);
                    uploadView.setVisibility(View.GONE);
                }
            }
        } else if (this.order.state.equals("PROCESSING")) {
            expressSent = true;
            uploadingTipView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            uploadView.setVisibility(View.GONE);
        } else if (this.order.state.equals("EXPRESS_SENT")) {
            expressSent = true;
            uploadingTipView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            uploadView.setVisibility(View.GONE);
        } else if (this.order.state.equals("UN_RECOVERABLE_ERROR")) {
            uploadingTipView.setVisibility(View.VISIBLE);
            uploadingTipView.setText(R.string.order_unrecoverable_error);
            progressBar.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            uploadView.setVisibility(View.GONE);
        }
        // Moves the current rows into the pool before clearing, so with 3 old rows and 2 products,
        // 2 are reused and 1 stays pooled for a later bind.
        for (int i = 0; i < productList.getChildCount(); i++) {
            spareSubOrders.offer((ItemSubOrder) productList.getChildAt(i));
        }
        productList.removeAllViews();
        for (ProductObj product : order.products) {
            ItemSubOrder subOrder = spareSubOrders.poll();
            if (subOrder == null) {
                subOrder = new ItemSubOrder(context);
            }
            DescriptionObj desc = product.description;
            StringBuffer sb = new StringBuffer();
            // Cover URL is the storage download base, then the bucket, then the cover key, joined
            // by slashes.
            sb.append(ApiConfig.getStorageDownloadUrl()).append("/").append(desc.bucket).append("/")
                    .append(desc.coverKey);
            String cover = sb.toString();
            String name = desc.title;
            // Detail line is the product content, then " X" with the count, then the formatted
            // unit price.
            String detail = desc.content + " X" + product.productCount + " "
                    + context.getString(R.string.common_price, product.unitPrice);
            subOrder.loadContent(cover, name, detail);
            // Only products whose own state is EXPRESS_SENT get the express link; the other
            // products of a shipped order show the processing label.
            if (expressSent) {
                boolean show = false;
                if (product.state.equals("EXPRESS_SENT")) {
                    show = true;
                }
                subOrder.setExpressState(show, product.express,
                        VimiAppImpl.getInstance().getString(R.string.order_processing));
            } else {
                // Before shipping the state label is shown with empty text and the express link
                // stays hidden.
                subOrder.setExpressState(false, product.express, "");
            }
            productList.addView(subOrder);
        }
    }

}
