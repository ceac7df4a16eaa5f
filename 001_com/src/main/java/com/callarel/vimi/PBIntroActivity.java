/*
 * Shows a product's intro images in a paging banner, each page with the order count, prices and a
 * start button, then opens the product editor named by the "class" extra. With load_from_gallery
 * set, the start button first opens GalleryActivity for a multi-photo pick bounded by pic_min and
 * pic_max. onActivityResult then hands the chosen URIs to the editor: as pages of the shared photo
 * book for CoverSelector, or as a "list" extra for CardPreview. Without load_from_gallery the
 * editor opens directly. This screen finishes whenever it starts the editor.
 */
package com.callarel.vimi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.components.adapter.BannerPagerAdapter;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.model.Quark;
import com.callarel.vimi.pbook.CoverSelector;
import com.callarel.vimi.pcard.CardPreview;
import com.callarel.vimi.view.CirclePageIndicator;

import in.alvonix.gallery.GalleryActivity;

import java.util.ArrayList;

/**
 * 产品介绍页，展示介绍图并进入制作
 */
public class PBIntroActivity extends StatisticsActivity implements
        View.OnClickListener {
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private TextView titleText;
    private View leftButton;
    /**
     * Drawable resource ids, one pager page per id; each page's image is set straight from its id.
     */
    private int[] imageIds;
    private IntroPagerAdapter pagerAdapter;
    /**
     * The editor activity to open; onActivityResult compares it by class name to choose how picked
     * photos are passed on.
     */
    private Class<?> targetClass;
    /**
     * -1 when the extra is absent; a negative price hides the discount price on every page.
     */
    private float price;
    /**
     * -1 when absent; shown struck through only when it is non-negative and differs from price.
     */
    private float originPrice;
    private int orderCount;
    private int minPicCount;
    private int maxPicCount;
    private boolean loadFromGallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_intro);
        leftButton = findViewById(R.id.pb_intro_left);
        titleText = (TextView) findViewById(R.id.pb_intro_title);
        pager = (ViewPager) findViewById(R.id.pb_intro_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.pb_intro_indicator);

        // The "title" extra is a string resource id, defaulting to make_photo_book.
        titleText.setText(getString(getIntent().getIntExtra("title",
                R.string.make_photo_book)));
        targetClass = (Class<?>) getIntent().getSerializableExtra("class");
        imageIds = getIntent().getIntArrayExtra("image_id");

        price = getIntent().getFloatExtra("price", -1);
        originPrice = getIntent().getFloatExtra("origin_price", -1);
        orderCount = getIntent().getIntExtra("orderCount", 1);
        minPicCount = getIntent().getIntExtra("pic_min", 1);
        maxPicCount = getIntent().getIntExtra("pic_max", 1);
        loadFromGallery = getIntent().getBooleanExtra("load_from_gallery", false);
        int orientation = getIntent().getIntExtra("orientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only landscape also turns on fullscreen; any other requested orientation keeps the
        // status bar.
        setRequestedOrientation(orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        String[] imageUrls = new String[imageIds.length];
        for (int i = 0; i < imageIds.length; i++) {
            imageUrls[i] = "drawable://" + imageIds[i];
        }

        pagerAdapter = new IntroPagerAdapter(getApplicationContext(), imageUrls);
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

        View root = findViewById(android.R.id.content);
        root.post(DelayedRunnables.expandTouchArea(leftButton, 0));
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.pb_intro_left:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code the start button uses for the gallery; other codes, a cancelled
        // pick or a missing data Intent are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> list = data.getStringArrayListExtra("result_uris");
                if (list.size() > 0) {
                    if (targetClass.getName().equals(CoverSelector.class.getName())) {
                        int size = list.size();
                        // Replaces any pages already in the shared photo book, one Quark per
                        // picked URI, in pick order.
                        ProductHolder.getInstance().getPhotoBook().getPages().clear();
                        for (String item : list) {
                            Quark q = new Quark(item);
                            ProductHolder.getInstance().getPhotoBook().getPages().add(q);
                        }
                        // 图片数为奇数时补一张空白页
                        if (size % 2 == 1) {
                            // E.g. 7 picks give 8 pages, the last with an empty URI, so the pages
                            // pair up evenly.
                            ProductHolder.getInstance().getPhotoBook().getPages().add(new Quark(""));
                        }
                        Intent intent = new Intent(this, targetClass);
                        startActivity(intent);
                        finish();
                    } else if (targetClass.getName().equals(CardPreview.class.getName())) {
                        Intent intent = new Intent(this, targetClass);
                        // CardPreview gets the URIs as an extra instead of through ProductHolder.
                        intent.putStringArrayListExtra("list", list);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Pages are FrameLayouts reused through the base class's recycledViews: destroyItem pushes a
     * removed page and instantiateItem polls one before inflating a new one. Each bind sets every
     * text, visibility, image and listener again, so a reused page keeps nothing from its earlier
     * position.
     */
    private class IntroPagerAdapter extends BannerPagerAdapter {

        public IntroPagerAdapter(Context context, String[] bannerUrls) {
	        super(context, bannerUrls);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((FrameLayout) object);
            recycledViews.push((FrameLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout view;
            View pooled = recycledViews.poll();
            if (pooled == null) {
                view = (FrameLayout) LayoutInflater.from(context).inflate(
	                    R.layout.view_intro, null);
            } else {
                view = (FrameLayout) pooled;
            }
            ImageView introImage = (ImageView) view.findViewById(R.id.view_intro_image);
            View startCreate = view.findViewById(R.id.view_intro_start_create);
            TextView orderCount = (TextView) view.findViewById(R.id.view_intro_order_count);
            TextView discountTip = (TextView) view.findViewById(R.id.view_intro_discount_price_txt);
            TextView discountTxt = (TextView) view.findViewById(R.id.view_intro_discount_price);
            TextView originTip = (TextView) view.findViewById(R.id.view_intro_origin_price_txt);
            TextView originTxt = (TextView) view.findViewById(R.id.view_intro_origin_price);
            // Every page shows the same order count and prices; only the image depends on
            // position.
            orderCount.setText(String.valueOf(PBIntroActivity.this.orderCount));
            // discountTip is hidden in both branches; only the price text itself toggles.
            if (price >= 0) {
                discountTxt.setText(getString(R.string.common_price, String.valueOf(price)));
                discountTip.setVisibility(View.GONE);
                discountTxt.setVisibility(View.VISIBLE);
            } else {
                discountTip.setVisibility(View.GONE);
                discountTxt.setVisibility(View.GONE);
            }
            // E.g. price 39.0 and origin 59.0 show "39.0" and a struck-through "59.0", while equal
            // values hide the original price.
            if (originPrice >= 0 && price != originPrice) {
                SpannableString ss = new SpannableString(getString(R.string.common_price,
                        String.valueOf(originPrice)));
                ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                originTxt.setText(ss);
                originTip.setVisibility(View.GONE);
                originTxt.setVisibility(View.VISIBLE);
            } else {
                originTip.setVisibility(View.GONE);
                originTxt.setVisibility(View.GONE);
            }
            introImage.setImageResource(imageIds[position]);

            // Set again on each bind; the click reads only activity fields, so every page's button
            // acts the same.
            startCreate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (loadFromGallery) {
                        Intent intent = new Intent(PBIntroActivity.this, GalleryActivity.class);
                        // The gallery is forced into landscape multi-choice, with the number of
                        // picks bounded by pic_min and pic_max, each defaulting to 1.
                        intent.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        intent.putExtra("choice_mode", ListView.CHOICE_MODE_MULTIPLE);
                        intent.putExtra("choice_min", minPicCount);
                        intent.putExtra("choice_max", maxPicCount);
                        startActivityForResult(intent, 100);
                    } else {
                        // Without a gallery step the editor opens with no extras, and this screen
                        // closes.
                        Intent intent = new Intent(PBIntroActivity.this, targetClass);
                        startActivity(intent);
                        finish();
                    }
                }
            });

            // The page view is added here and returned as the pager's key object, which
            // destroyItem casts back to FrameLayout.
            container.addView(view);
            return view;
        }
    }
}
