/*
 * Displays one product inside a paid order: cover, title, detail text, and either a link to its
 * shipment details or a state label. Once the cover finishes loading, the row keeps the Bitmap as
 * its own tag. ItemOrder reads that tag to pick a share image. setExpressState decides which of
 * the link and the label is visible and keeps the shipment data for the link's click.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.ExpressDetailActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.api.model.ExpressObj;
import in.alvonix.util.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class ItemSubOrder extends LinearLayout {

    private ImageView coverView;
    private TextView titleView;
    private TextView contentView;
    private TextView showExpressView;
    private TextView stateView;
    /**
     * Shipment data from the latest setExpressState; it is stored even when the link is hidden,
     * and the click does nothing while it is null.
     */
    private ExpressObj express;

    private Context context;
    /**
     * Default icon as stub and on failure, memory and disc caching, and the view is reset before
     * each load.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default).showStubImage(R.drawable.icon_default)
            .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();

    public ItemSubOrder(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v = inflater.inflate(R.layout.item_sub_order, null);
        coverView = (ImageView) v.findViewById(R.id.item_sub_order_cover);
        titleView = (TextView) v.findViewById(R.id.item_sub_order_title);
        contentView = (TextView) v.findViewById(R.id.item_sub_order_content);
        showExpressView = (TextView) v.findViewById(R.id.item_sub_order_show_express);
        stateView = (TextView) v.findViewById(R.id.item_sub_order_state);
        showExpressView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (express != null) {
                    MobclickAgent.onEvent(getContext(), "express_click");
                    // Opens the shipment detail screen with the code, name and description of the
                    // stored shipment as extras.
                    Intent it = new Intent(ItemSubOrder.this.context, ExpressDetailActivity.class);
                    it.putExtra("expressCode", express.expressCode);
                    it.putExtra("expressName", express.expressName);
                    it.putExtra("expressDesc", express.description);
                    ItemSubOrder.this.context.startActivity(it);
                }
            }
        });
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView iv = new ImageView(context);
        iv.setBackgroundColor(context.getResources().getColor(R.color.app_bg));
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPixelsInt(1)));
    }

    /**
     * Cancels any pending display on the cover first, then loads the URL with a listener that
     * keeps the row's tag in step with the load.
     */
    public void loadContent(String url, String title, String content) {
        ImageLoader.getInstance().cancelDisplayTask(coverView);
        ImageLoader.getInstance().displayImage(url, coverView, displayOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // setTag here resolves to this row, not the ImageView, since the listener
                        // is not a View. The tag is cleared on start, failure and cancel, so it
                        // holds a Bitmap only after the current URL loaded.
                        setTag(null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setTag(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setTag(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setTag(null);
                    }
                });
        titleView.setText(title);
        contentView.setText(content);
    }

    /**
     * Visible link and state label are exclusive: show makes the link visible and hides the label;
     * otherwise the label is visible with the given text.
     */
    public void setExpressState(boolean show, ExpressObj express, String state) {
        this.express = express;
        if (show) {
            showExpressView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
        } else {
            showExpressView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(state);
        }
    }
}
