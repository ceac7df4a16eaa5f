/*
 * Renders one unpaid order as a card with id, total price and product rows, plus copy, cancel and
 * pay buttons. The cancel and pay buttons do no work here. They post messages to the Handler given
 * by setHandler, so the host must set it before clicks take effect. Each bindOrder rebuilds the
 * product list from new ItemOrderProduct rows.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.model.DescriptionObj;
import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.api.model.ProductObj;
import com.callarel.vimi.util.AppUtils;
import in.alvonix.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

public class ItemPayingOrder extends LinearLayout {

    /**
     * Receives the cancel and pay messages; while null, those two buttons do nothing, not even log
     * their analytics event.
     */
    private Handler handler;
    private Context context;
    private OrderObj order;
    private LinearLayout productList;
    private TextView copyView;
    private TextView orderIdView;
    private TextView priceView;
    private TextView cancelView;
    private TextView payView;

    public ItemPayingOrder(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        View v = LayoutInflater.from(context).inflate(R.layout.item_paying_order, null);
        orderIdView = (TextView) v.findViewById(R.id.item_paying_order_id);
        copyView = (TextView) v.findViewById(R.id.item_paying_order_copy);
        productList = (LinearLayout) v.findViewById(R.id.item_paying_order_product_list);
        priceView = (TextView) v.findViewById(R.id.item_paying_order_price);
        cancelView = (TextView) v.findViewById(R.id.item_paying_order_cancel);
        payView = (TextView) v.findViewById(R.id.item_paying_order_pay);

        copyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getContext(), "order_pay_copyid_click");
                AppUtils.copyToClipboard(String.valueOf(order.orderId));
                Toast.makeText(context, R.string.order_copy_orderid, Toast.LENGTH_SHORT).show();
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handler != null) {
                    MobclickAgent.onEvent(getContext(), "order_pay_cancel_click");
                    // Message what 100 carries only the order id.
                    handler.sendMessage(handler.obtainMessage(100, order.orderId));
                }
            }
        });
        payView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handler != null) {
                    MobclickAgent.onEvent(getContext(), "order_pay_click");
                    // Message what 101 carries the whole OrderObj, so the handler gets the
                    // products and price as well.
                    handler.sendMessage(handler.obtainMessage(101, order));
                }
            }
        });
        // The card is followed by a 40dp app_bg spacer, as in ItemOrder.
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView iv = new ImageView(context);
        iv.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPixelsInt(40)));
    }

    /**
     * Clears the product list and creates a fresh row per product. Unlike ItemOrder, no rows are
     * pooled, so each rebind inflates every row again.
     */
    public void bindOrder(OrderObj order) {
        this.order = order;
        orderIdView.setText(context.getString(R.string.order_id, String.valueOf(this.order.orderId)));
        priceView.setText(context.getString(R.string.common_double_price, this.order.price));
        productList.removeAllViews();
        for (ProductObj product : order.products) {
            ItemOrderProduct itemProduct = new ItemOrderProduct(context);
            DescriptionObj desc = product.description;
            StringBuffer sb = new StringBuffer();
            // Cover URL is the storage download base, then the bucket, then the cover key, joined
            // by slashes.
            sb.append(ApiConfig.getStorageDownloadUrl()).append("/").append(desc.bucket).append("/")
                    .append(desc.coverKey);
            String cover = sb.toString();
            String title = desc.title;
            String subTitle = desc.content;
            // Unit price is formatted into common_price as a string; the count is shown as "X"
            // followed by the number.
            String price = context.getString(R.string.common_price, String.valueOf(product.unitPrice));
            String count = "X" + product.productCount;
            itemProduct.loadContent(cover, title, subTitle, price, count);
            productList.addView(itemProduct);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
