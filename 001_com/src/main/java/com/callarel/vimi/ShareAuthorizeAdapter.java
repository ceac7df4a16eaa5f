/*
 * Customises the ShareSDK authorization page's title bar and, while the page is shown, puts itself
 * in place of the platform's action listener. Every callback first restores the saved listener,
 * then forwards to it. Cancel and error for action 1 pass through as they are. Every other
 * outcome, including any onComplete, reaches the saved listener as onComplete with action 1 and a
 * null result.
 */
package com.callarel.vimi;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import in.alvonix.util.DensityUtils;

import java.util.HashMap;

/**
 * 自定义分享授权界面的样式，处理授权错误的问题
 *
 */
public class ShareAuthorizeAdapter extends AuthorizeAdapter implements PlatformActionListener {
	/**
	 * Listener the platform had before interception; may be null, so each forward checks it first.
	 */
	private PlatformActionListener backListener;
	
	@Override
	public void onCreate() {
		this.hideShareSDKLogo();
		this.disablePopUpAnimation();

		String platName = getPlatformName();
		initUi();
		// Must run here in onCreate, before the page triggers any platform callback, or those
		// callbacks would bypass this adapter.
		interceptPlatformActionListener(platName);
	}
	
	/** 重新布置界面 */
	private void initUi() {
		this.getTitleLayout().setBackgroundResource(android.R.color.white);
		// 设置banner的实际大小
		this.getTitleLayout().getLayoutParams().height = DensityUtils.dpToPixelsInt(44);
		
		this.getTitleLayout().getBtnBack().setImageResource(R.drawable.icon_back);
		this.getTitleLayout().getBtnBack().getLayoutParams().width = DensityUtils.dpToPixelsInt(44);
		this.getTitleLayout().getBtnBack().getLayoutParams().height = DensityUtils.dpToPixelsInt(44);
		((LinearLayout.LayoutParams)this.getTitleLayout().getBtnBack().getLayoutParams()).gravity = Gravity.CENTER;
		
		this.getTitleLayout().getChildAt(1).setVisibility(View.GONE);
		// Right padding equal to the 44dp back button balances it, so the full-width centred title
		// sits in the middle of the bar.
		this.getTitleLayout().getTvTitle().setPadding(0, 0, DensityUtils.dpToPixelsInt(44), 0);
		this.getTitleLayout().getTvTitle().setTextSize(18f);
		this.getTitleLayout().getTvTitle().setTextAppearance(getActivity(), android.R.style.TextAppearance_Widget_TextView);
		// Colour is set after setTextAppearance so it takes precedence over any colour that style
		// applies.
		this.getTitleLayout().getTvTitle().setTextColor(getActivity().getResources().getColor(R.color.text_black));
		((LinearLayout.LayoutParams)this.getTitleLayout().getTvTitle().getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
		this.getTitleLayout().getTvTitle().setGravity(Gravity.CENTER);
	}
	
	/** 拦截平台的回调，回调时恢复原来的listener */
	private void interceptPlatformActionListener(String platName) {
		Platform plat = ShareSDK.getPlatform(getActivity(), platName);
		backListener = plat.getPlatformActionListener();
		plat.setPlatformActionListener(this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Restored before forwarding, so later platform actions go straight to the original
		// listener again.
		plat.setPlatformActionListener(backListener);
		if (action == 1) {
			// 授权阶段的取消直接转发
			if (backListener != null) {
				backListener.onCancel(plat, action);
			}
		} else {
			if (backListener != null) {
				backListener.onComplete(plat, 1, null);
			}
		}
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (action == 6) {
			// 回复授权之前的环境
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, 1, null);
			}
		} else {
			// 回复授权之前的环境
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, 1, null);
			}
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == 1) {
			// 授权阶段的错误直接转发
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onError(plat, action, t);
			}
		} else {
			// 回复授权之前的环境
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, 1, null);
			}
		}
	}

}
