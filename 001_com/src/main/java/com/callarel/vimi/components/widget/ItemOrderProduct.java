/*
 * Displays one product of an order as a row with cover, title, subtitle, price and count, followed
 * by a 1dp app_bg divider. Two setters fill it, one from a Bitmap in hand and one that loads the
 * cover from a URL through Universal Image Loader.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.R;
import in.alvonix.util.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ItemOrderProduct extends LinearLayout {

    /**
     * Shows the default icon while loading and on failure, caches in memory and on disc, and
     * clears the view before each load so a reused row does not show the old cover.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default).showStubImage(R.drawable.icon_default)
            .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();
    private ImageView coverView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView priceView;
    private TextView countView;

    public ItemOrderProduct(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_order_product, null);
        coverView = (ImageView) v.findViewById(R.id.item_order_product_cover);
        titleView = (TextView) v.findViewById(R.id.item_order_product_title);
        subTitleView = (TextView) v.findViewById(R.id.item_order_product_sub_title);
        priceView = (TextView) v.findViewById(R.id.item_order_product_price);
        countView = (TextView) v.findViewById(R.id.item_order_product_count);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView iv = new ImageView(context);
        iv.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPixelsInt(1)));
    }

    /**
     * Uses the given Bitmap at once; a null cover falls back to the default icon.
     */
    public void setContent(Bitmap cover, String title, String subTitle, String price, String count) {
        if (cover == null) {
            coverView.setImageResource(R.drawable.icon_default);
        } else {
            coverView.setImageBitmap(cover);
        }
        titleView.setText(title);
        subTitleView.setText(subTitle);
        priceView.setText(price);
        countView.setText(count);
    }

    /**
     * Cancels any display still pending on this ImageView first, so a slow earlier load cannot
     * overwrite the cover requested now.
     */
    public void loadContent(String url, String title, String subTitle, String price, String count) {
        ImageLoader.getInstance().cancelDisplayTask(coverView);
        ImageLoader.getInstance().displayImage(url, coverView, displayOptions);
        titleView.setText(title);
        subTitleView.setText(subTitle);
        priceView.setText(price);
        countView.setText(count);
    }

}
