/*
 * Connects the KaiXin platform to the framework's Platform base by loading app credentials,
 * running OAuth through the shared KaiXinApi object and turning API replies into success, error or
 * cancel callbacks on c. On authorization, the returned token, expiry and refresh token are stored
 * via a, and the token is also given to api; a(int, Object) later reloads the stored token into
 * api whenever isValid() holds. Sharing, user lookup and custom requests follow one pattern: call
 * api, treat a null reply as failure, treat a map with an error key as failure whose message comes
 * from new d().a(map), and otherwise complete with the map.
 */
package cn.sharesdk.kaixin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.utils.d;
import cn.sharesdk.framework.utils.e;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 开心网的分享实现类，实现分享功能
 * 
 */
public class KaiXin extends Platform {
	public static final String NAME = "KaiXin";
	/**
	 * getInstance returns one object shared by every KaiXin, built with whichever Platform asked
	 * first, so the key, URI and token set here apply to all of them.
	 */
	private KaiXinApi api = KaiXinApi.getInstance(this);
	private String appKey, redirectUri;
	
	public KaiXin(Context context) {
		super(context);
	}
	
	// 读取配置的AppKey和RedirectUri
	protected void a(String url) {
		// Fills the same two fields as a(), but from the keys AppKey and RedirectUri instead of
		// api_key and redirect_uri; whichever method runs last decides the values.
		appKey = d("AppKey");
		redirectUri = d("RedirectUri");
	}

	public String getName() {
		return NAME;
	}

	public int getVersion() {
		return 1;
	}

	public int getPlatformId() {
		return 8;
	}

	// 读取资源中的api_key和redirect_uri
	protected void a() {
		appKey = e("api_key");
		redirectUri = e("redirect_uri");
	}

	// 发起授权
	protected void a(String[] permissions) {
		// These must be set before startAuthorize because getAuthorizeUrl builds the URL from
		// them; null permissions make it use its default scopes.
		api.setAppKey(appKey);
		api.setRedirectUri(redirectUri);
		api.setScopes(permissions);
		api.startAuthorize(new AuthorizeListener() {
			public void onError(Throwable t) {
				if (c != null) {
					c.onError(KaiXin.this, 1, t);
				}
			}
			
			public void onComplete(Bundle values) {
				String accessToken = values.getString("access_token");
				a.putToken(accessToken);
				// A missing or non-numeric expires_in leaves expiresIn at 0 rather than failing
				// the login: "86400" parses to 86400, while null makes parseLong throw, and that
				// throw is swallowed.
				long expiresIn = 0;
				try {
					expiresIn = Long.parseLong(values.getString("expires_in"));
				} catch(Throwable t) {}
				a.putExpiresIn(expiresIn);
				String refreshToken = values.getString("refresh_token");
				a.put("refresh_token", refreshToken);
				// The token is also set on api so requests made right after login carry it without
				// another a(int, Object) call.
				api.setAccessToken(accessToken);
				d(1, null);
			}
			
			public void onCancel() {
				if (c != null) {
					c.onCancel(KaiXin.this, 1);
				}
			}
		});
	}

	// 分享
	protected void a(Platform.ShareParams sp) {
		// A plain Platform.ShareParams is copied into the local subclass, which carries over only
		// text and imagePath, so imageUrl is null in that case.
		if (!(sp instanceof ShareParams)) {
			sp = new ShareParams(sp);
		}
		
		ShareParams dp = (ShareParams) sp;
		// Empty or null text ends the share with code 9 before any network call.
		if (TextUtils.isEmpty(dp.text)) {
			if (c != null) {
				c.onError(this, 9, new Throwable("Share text should not be empty or null!"));
			}
			return;
		}
		
		// On success publishRecord returns the reply of its follow-up record fetch, not the post
		// reply; any failure gives null.
		HashMap<String, Object> r = api.publishRecord(dp.text, dp.imagePath, dp.imageUrl);
		if (r == null) {
			if (c != null) {
				c.onError(this, 9, new Throwable(" response is null"));
			}
			return;
		} 
		
		if (r.containsKey("error")) {
        	if (c != null) {
    			Throwable throwable = null;
    			d resHon = new d();
    			String res = resHon.a(r);
				throwable = new Throwable(res);
    			c.onError(this, 9, throwable);
    		}
    		return;
		}
		
		// The sent parameters are added to the reply so the completion callback receives both.
		r.put("ShareParams", dp);
		if (c != null) {
			c.onComplete(this, 9, r);
		}
	}

	// 检查授权是否有效，有效时把授权信息交给api
	protected boolean a(int action, Object extra) {
		if (isValid()) {
			api.setAppKey(appKey);
			api.setRedirectUri(redirectUri);
			String accessToken = a.getToken();
			api.setAccessToken(accessToken);
			return true;
		}
		b(action, extra);
		return false;
	}

	// 获取用户信息，userId为null时获取当前授权用户
	protected void c(String userId) {
		HashMap<String, Object> result = null;
		// A null userId queries the current user, and only that reply is saved below as the
		// account's id and nickname; any other id is looked up without changing stored data.
		if (userId == null) {
			result = api.fetchMyInfo();
		} else {
			result = api.fetchUserInfo(userId);
		}
		
		if (result == null) {
			if (c != null) {
				c.onError(this, 8, new Throwable(" response is null"));
			}
			return;
		} 
		
		if (result.containsKey("error")) {
        	if (c != null) {
    			Throwable throwable = null;
    			d resHon = new d();
    			String res = resHon.a(result);
				throwable = new Throwable(res);
    			c.onError(this, 8, throwable);
    		}
    		return;
		}
		
		e.b("%s get user infor response %s", KaiXin.this.getName(), result);

		if (userId == null) {
	        // String.valueOf turns a missing uid or name into the text "null", not a null value.
	        a.putUserId(String.valueOf(result.get("uid")));
	        a.put("nickname", String.valueOf(result.get("name")));
		}
		
        if (c != null) {
        	c.onComplete(this, 8, result);
        }
	}

	// 把分享内容和返回结果转换为分享数据
	@SuppressWarnings("unchecked")
	protected cn.sharesdk.framework.b.b.f.a a(Platform.ShareParams sp, HashMap<String, Object> res) {
		ShareParams dp = (ShareParams) sp;
		cn.sharesdk.framework.b.b.f.a sdp = new cn.sharesdk.framework.b.b.f.a();
		// The text is set first, so a null reply or one without data still returns a result
		// holding the shared text.
		sdp.b = dp.text;
		
		if (res == null) return sdp;
		
		ArrayList<HashMap<String, Object>> datas = (ArrayList<HashMap<String, Object>>) res.get("data");
		if (datas == null) return sdp;
		
		// Everything is read from the first entry of data: its rid, the src of its first picture
		// under main.pics when present, and the whole entry.
		sdp.a = String.valueOf(datas.get(0).get("rid"));
		ArrayList<HashMap<String, Object>> pics = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) datas.get(0).get("main")).get("pics");
		if (pics.size() > 0 && pics.get(0) != null && pics.get(0).get("src") != null) {
			sdp.d.add(String.valueOf(pics.get(0).get("src")));
		}
		sdp.g = datas.get(0);
		return sdp;
	}
	
	// 直接回调取消
	protected void b(String accessToken) {
		// This and the next two actions do no work and only report a cancel, with codes 6, 7 and
		// 2.
		if (c != null) {
			c.onCancel(this, 6);
		}
	}
	
	// 直接回调取消
	protected void a(int action, int platform, String account) {
		if (c != null) {
			c.onCancel(this, 7);
		}
	}
	
	// 直接回调取消
	protected void b(int action, int above, String page) {
		if (c != null) {
			c.onCancel(this, 2);
		}
	}
	
	// 发送自定义请求
	protected void a(String url, String method, int action,
			HashMap<String, Object> data, HashMap<String, String> headers) {
		
		// Success needs a non-null, non-empty map with neither error nor error_code; an empty map
		// counts as no response, and so does the null that sendRequest returns for a null method.
		HashMap<String, Object> r = api.sendRequest(url, method, data, headers);
		if (r != null && r.size() > 0) {
			if (r.containsKey("error") || r.containsKey("error_code")) {
				d dHon = new d();
				String res = dHon.a(r);
				if (c != null) {
    				c.onError(this, action, new Throwable(res));
    			}
			} else {
				if (c != null) {
    				c.onComplete(this, action, r);
    			}
			}
		} else {
			if (c != null) {
				c.onError(this, action, new Throwable("response is null"));
			}
		}		
	}
	
	/**
	 * imageUrl is used by publishRecord only when imagePath is empty.
	 */
	public static class ShareParams extends Platform.ShareParams {
		public String imageUrl;
		
		public ShareParams() {}
		
		public ShareParams(Platform.ShareParams dp) {
			text = dp.text;
			imagePath = dp.imagePath;
		}
	}
}
