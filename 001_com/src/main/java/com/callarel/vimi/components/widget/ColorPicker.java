/*
 * Row of five color swatches. A tap on any of them selects one color, shows which is selected and
 * reports the color to a registered listener. initView inflates the layout and finds the swatches,
 * then installs a single click handler for all five. On each tap the handler first calls
 * resetSelection, which clears every check icon and raises all swatches by a 10-dip negative top
 * margin. Only then does it put the check icon on the tapped swatch and bring its margin back to
 * 0, so the selection stands out from the rest. No swatch is marked until the first tap.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callarel.vimi.R;
import com.callarel.vimi.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class ColorPicker extends LinearLayout {
    
    private ImageView redView;
    private ImageView yellowView;
    private ImageView greenView;
    private ImageView cyanView;
    private ImageView purpleView;
    
    private ColorChangeListener listener;

    public ColorPicker(Context context) {
        super(context);
        initView(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        // With a null root, any layout params on the layout's root element are dropped, so the
        // inflated view is added with the WRAP_CONTENT params below and sits as one child inside
        // this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_color_picker, null);
        
        redView = (ImageView)view.findViewById(R.id.widget_color_picker_red);
        yellowView = (ImageView)view.findViewById(R.id.widget_color_picker_yellow);
        greenView = (ImageView)view.findViewById(R.id.widget_color_picker_green);
        cyanView = (ImageView)view.findViewById(R.id.widget_color_picker_cyan);
        purpleView = (ImageView)view.findViewById(R.id.widget_color_picker_purple);
        
        bindClickListeners();
        
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(view, llp);
    }
    
    private void bindClickListeners() {
        // One handler serves all five swatches and tells them apart by comparing references. Each
        // branch records an event name through MobclickAgent.onEvent and sets an opaque ARGB color, for example
        // 0xff44c15c for green.
        OnClickListener listener = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // All swatches are reset first, so exactly one is marked after the branch below
                // runs, even when the same swatch is tapped again.
                resetSelection();
                // Red is the default, so a view that matches no branch would still report
                // 0xffef3535.
                int color = 0xffef3535;
                if (v == redView) {
                    MobclickAgent.onEvent(getContext(), "widget_color_picker_red");
                    color = 0xffef3535;
                    redView.setImageResource(R.drawable.icon_color_check);
                    // The cast needs each swatch's parent in widget_color_picker to be a
                    // LinearLayout; any other parent type throws ClassCastException here.
                    LayoutParams rllp = (LayoutParams)redView.getLayoutParams();
                    rllp.topMargin = 0;
                    redView.setLayoutParams(rllp);
                } else if (v == yellowView) {
                    MobclickAgent.onEvent(getContext(), "widget_color_picker_yellow");
                    color = 0xffffa840;
                    yellowView.setImageResource(R.drawable.icon_color_check);
                    LayoutParams yllp = (LayoutParams)yellowView.getLayoutParams();
                    yllp.topMargin = 0;
                    yellowView.setLayoutParams(yllp);
                } else if (v == greenView) {
                    MobclickAgent.onEvent(getContext(), "widget_color_picker_green");
                    color = 0xff44c15c;
                    greenView.setImageResource(R.drawable.icon_color_check);
                    LayoutParams gllp = (LayoutParams)greenView.getLayoutParams();
                    gllp.topMargin = 0;
                    greenView.setLayoutParams(gllp);
                } else if (v == cyanView) {
                    MobclickAgent.onEvent(getContext(), "widget_color_picker_cyan");
                    color = 0xff2ab8c8;
                    cyanView.setImageResource(R.drawable.icon_color_check);
                    LayoutParams cllp = (LayoutParams)cyanView.getLayoutParams();
                    cllp.topMargin = 0;
                    cyanView.setLayoutParams(cllp);
                } else if (v == purpleView) {
                    MobclickAgent.onEvent(getContext(), "widget_color_picker_purple");
                    color = 0xffdd94cf;
                    purpleView.setImageResource(R.drawable.icon_color_check);
                    LayoutParams pllp = (LayoutParams)purpleView.getLayoutParams();
                    pllp.topMargin = 0;
                    purpleView.setLayoutParams(pllp);
                }
                
                // With no listener registered, taps still change the visual selection but report
                // nothing.
                if (ColorPicker.this.listener != null) {
                    ColorPicker.this.listener.onColorSelected(color);
                }
            }
        };
        
        redView.setOnClickListener(listener);
        yellowView.setOnClickListener(listener);
        greenView.setOnClickListener(listener);
        cyanView.setOnClickListener(listener);
        purpleView.setOnClickListener(listener);
    }
    
    private void resetSelection() {
        redView.setImageDrawable(null);
        yellowView.setImageDrawable(null);
        greenView.setImageDrawable(null);
        cyanView.setImageDrawable(null);
        purpleView.setImageDrawable(null);
        
        LayoutParams rllp = (LayoutParams)redView.getLayoutParams();
        // The negative top margin shifts every swatch by 10 dip; the chosen swatch is then set
        // back to margin 0. setLayoutParams requests a new layout so the shift shows.
        rllp.topMargin = -AppUtils.dipToPx(10);
        redView.setLayoutParams(rllp);
        
        LayoutParams yllp = (LayoutParams)yellowView.getLayoutParams();
        yllp.topMargin = -AppUtils.dipToPx(10);
        yellowView.setLayoutParams(yllp);
        
        LayoutParams gllp = (LayoutParams)greenView.getLayoutParams();
        gllp.topMargin = -AppUtils.dipToPx(10);
        greenView.setLayoutParams(gllp);
        
        LayoutParams cllp = (LayoutParams)cyanView.getLayoutParams();
        cllp.topMargin = -AppUtils.dipToPx(10);
        cyanView.setLayoutParams(cllp);
        
        LayoutParams pllp = (LayoutParams)purpleView.getLayoutParams();
        pllp.topMargin = -AppUtils.dipToPx(10);
        purpleView.setLayoutParams(pllp);
    }
    
    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops the
     * callbacks.
     */
    public void setColorPickerListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public interface ColorChangeListener {
        public void onColorSelected(int color);
    }
}
