/*
 * Single-line list header that shows one coupon as text. The constructor inflates
 * header_coupon_item and keeps its TextView. setCoupon builds "<value>  (<code>)" and, for
 * CASH_COUPON types, puts the formatted amount and a space in front. Any exception while reading
 * the coupon, such as a null couponType, is logged, and the text keeps its previous value.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.R;
import com.callarel.vimi.api.model.CouponObj;

public class CouponHeaderItem extends LinearLayout {
    
    private Context context;
    
    private TextView textView;

    public CouponHeaderItem(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.header_coupon_item, null);
        
        textView = (TextView)view.findViewById(R.id.header_coupon_item_text);
        
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, llp);
    }
    
    public void setCoupon(CouponObj coupon) {
        try {
            StringBuffer text = new StringBuffer();
            // A null superType makes equals throw, and the catch below absorbs it, so nothing is
            // displayed for that coupon.
            if (coupon.couponType.superType.equals("CASH_COUPON")) {
                text.append(context.getString(R.string.common_price, coupon.couponType.strategy));
                text.append(" ");
            }
            text.append(coupon.couponType.description);
            text.append("  (");
            text.append(coupon.code);
            text.append(")");
            
            // The text is set only after the whole string has been built, so a failure partway
            // never shows partial text.
            textView.setText(text.toString());
        } catch (Exception e) {
            Log.e(CouponHeaderItem.class.getSimpleName(), e.toString(), e);
        }
    }
}
