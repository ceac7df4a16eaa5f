/*
 * Watches the OAuth WebView for navigation to the redirect URI; on a match it stops loading,
 * finishes the activity and passes the token values parsed from the URL to listener.
 */
package cn.sharesdk.kaixin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import cn.sharesdk.framework.authorize.b;
import cn.sharesdk.framework.authorize.h;

/**
 * 开心网OAuth认证过程中的请求拦截WebViewClient，当重定向到回调页面时，对请求进行拦截，并结束掉授权页面
 * 
 */
public class KaiXinWebviewClient extends b {

	public KaiXinWebviewClient(h activity) {
		super(activity);
	}
	
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A case-insensitive prefix match, checked in both this hook and shouldOverrideUrlLoading
		// so the redirect is caught whichever one fires first.
		if (url.toLowerCase().startsWith(redirectUri.toLowerCase())) {
			view.stopLoading();
			activity.finish();
			onComplete(url);
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.toLowerCase().startsWith(redirectUri.toLowerCase())) {
			view.stopLoading();
			activity.finish();
			onComplete(url);
			return true;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	protected void onComplete(String callbackUrl) {
		if (listener == null) {
			return;
		}
		
		// Both access_token and expires_in must appear somewhere in the URL, otherwise listener
		// gets an error with no message.
		if (!callbackUrl.contains("access_token")
				|| !callbackUrl.contains("expires_in")) {
			listener.onError(new Throwable());
		} else {
			Bundle values = new Bundle();
			try {
				// Takes the text after the first '#', or the whole URL when there is none because
				// indexOf returns -1, and keeps only pairs with exactly one '='; "a=1&b&c=2=3"
				// stores just a as "1", with no decoding of values.
				String str = callbackUrl.substring(callbackUrl.indexOf('#') + 1);
				String[] pairs = str.split("&");
				for (String pair : pairs) {
					String[] kv = pair.split("=");
					if (kv.length == 2) {
						values.putString(kv[0], kv[1]);
					}
				}
			} catch (Throwable t) {
				listener.onError(new Throwable());
				return;
			}
			
			listener.onComplete(values);
		}
	}

}
