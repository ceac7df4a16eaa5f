/*
 * Calls the KaiXin open API over HTTPS for the platform class: it builds the OAuth authorize URL,
 * fetches user profiles, posts records and sends arbitrary requests. A single static instance
 * holds the app key, redirect URI, scopes and access token; callers set these before use, and
 * every request reads the token from that state. Requests go through dataCache, and non-empty
 * replies are turned into maps by new d().a(resp). The public fetch and publish methods catch
 * every Throwable and return null, so besides an error key in the map, null is their only failure
 * signal.
 */
package cn.sharesdk.kaixin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.h;
import cn.sharesdk.framework.b.b.a;
import cn.sharesdk.framework.b.b_2;
import cn.sharesdk.framework.g;
import cn.sharesdk.framework.utils.d;
import cn.sharesdk.framework.utils.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 开心网的微类官方API实现类，实现了开心网基本的OAuth认证、发布微类等
 * 
 */
public class KaiXinApi extends g {
	
	// 开心网默认申请的权限
	private static final String[] defaultScopes = { "basic",
			"user_birthday", "user_blood", "user_marriage", "user_intro",
			"user_education", "user_career", "friends_birthday",
			"friends_blood", "friends_marriage", "friends_intro",
			"friends_education", "friends_career", "create_records",
			"user_records" };
	private static KaiXinApi instance;
	private String appKey, redirectUri;
	private String accessToken;
	private String[] scopes;
	private cn.sharesdk.framework.a.c dataCache;

	/**
	 * Creates the instance on the first call only; later calls return the same object whatever
	 * platform they pass.
	 */
	public static KaiXinApi getInstance(Platform platform) {
		if (instance == null) {
			instance = new KaiXinApi(platform);
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private KaiXinApi(Platform platform) {
		super(platform);
		dataCache = cn.sharesdk.framework.a.c.a();
	}
	
	public void setAppKey(String key) {
		appKey = key;
	}
	
	public void setRedirectUri(String uri) {
		redirectUri = uri;
	}
	
	public String getRedirectUri() {
		return redirectUri;
	}

	public cn.sharesdk.framework.authorize.b getAuthorizeWebviewClient(h activity) {
		return new KaiXinWebviewClient(activity);
	}
	
	public void startAuthorize(AuthorizeListener listener) {
		// Without the INTERNET permission the failure goes straight to listener and b(listener) is
		// never reached.
		if (!hasInternetPermission(a.getContext())) {
			listener.onError(new Throwable(
					"application does not have the permission to connect the internet"));
			return;
		}

		b(listener);
	}

	private boolean hasInternetPermission(Context context) {
		boolean authorized = false;
		int internet = context.checkCallingOrSelfPermission("android.permission.INTERNET");
		if (PackageManager.PERMISSION_GRANTED == internet) {
			authorized = true;
		}
		return authorized;
	}

	public void setScopes(String[] scopes) {
		this.scopes = scopes;
	}

	/**
	 * With appKey "k", redirectUri "r" and scopes {"basic","user_records"}, this builds
	 * /oauth2/authorize?client_id=k&response_type=token&redirect_uri=r&scope=basic
	 * user_records&oauth_client=1 and then prefixes the API host; values are appended exactly as
	 * given.
	 */
	public String getAuthorizeUrl() {
		StringBuffer url = new StringBuffer();
		url.append("/oauth2/authorize");

		// 添加必要参数-- api_key ，redirect_uri，response_type
		url.append("?client_id=" + appKey);
		url.append("&response_type=token");
		url.append("&redirect_uri=" + redirectUri);
		// A null scopes array falls back to defaultScopes, while an empty array gives an empty
		// scope value.
		String[] scope = scopes == null ? defaultScopes : scopes;
		url.append("&scope=");
		for (int i = 0, len = scope.length; i < len; i++) {
			if (i > 0) {
				url.append(' ');
			}
			String value = scope[i];
			url.append(value);
		}
		url.append("&oauth_client=1");
		
		// Before returning, an a object carrying the authorize path and b() is passed to
		// b_2.a(context).a(...); the returned URL does not depend on that call.
		a dce = new a();
		dce.b = "/oauth2/authorize";
		dce.a = b();
		b_2.a(a.getContext()).a(dce);
		return "https://api.kaixin001.com" + url.toString();
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/**
	 * Requests the current user's profile with a fixed field list; the reply is parsed only when
	 * non-empty, so an empty body returns null just as a thrown error does.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> fetchMyInfo() {
		HashMap<String, Object> myInfo = null;
		try {
			String url = "https://api.kaixin001.com/users/me.json";
			ArrayList<cn.sharesdk.framework.a.a> params = new ArrayList<cn.sharesdk.framework.a.a>();
			params.add(new cn.sharesdk.framework.a.a("access_token", accessToken));
			params.add(new cn.sharesdk.framework.a.a("fields", "uid,name,gender,hometown,city,status,logo120,logo50,birthday,blood,marriage,trainwith,interest,favbook,favmovie,favtv,idol,motto,wishlist,intro,education,schooltype,school,class,year,career,company,dept,beginyear,beginmonth,endyear,endmonth,isStar,pinyin,online"));
			String resp = dataCache.a(url, params, (ArrayList) null, (ArrayList) null, "/users/me.json", b());
			if (resp != null && resp.length() > 0) {
				myInfo = (HashMap<String, Object>) new d().a(resp);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return myInfo;
	}

	/**
	 * Works like fetchMyInfo, but for the ids in uid, which are sent as the uids parameter.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> fetchUserInfo(String uid) {
		HashMap<String, Object> userInfo = null;
		try {
			String url = "https://api.kaixin001.com/users/show.json";
			ArrayList<cn.sharesdk.framework.a.a> params = new ArrayList<cn.sharesdk.framework.a.a>();
			params.add(new cn.sharesdk.framework.a.a("access_token", accessToken));
			params.add(new cn.sharesdk.framework.a.a("uids", uid));
			params.add(new cn.sharesdk.framework.a.a("fields", "uid,name,gender,hometown,city,status,logo120,logo50,birthday,blood,marriage,trainwith,interest,favbook,favmovie,favtv,idol,motto,wishlist,intro,education,schooltype,school,class,year,career,company,dept,beginyear,beginmonth,endyear,endmonth,isStar,pinyin,online"));
			String resp = dataCache.a(url, params, (ArrayList) null, (ArrayList) null, "/users/show.json", b());
			if (resp != null && resp.length() > 0) {
				userInfo = (HashMap<String, Object>) new d().a(resp);				
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * A local image goes in as the pic part when imagePath is set, otherwise imageUrl is added as
	 * picurl, so imagePath wins when both are given. A reply holding rid leads to fetchRecord,
	 * whose reply becomes the result; a reply without rid returns null.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> publishRecord(String content, String imagePath, String imageUrl) {
		HashMap<String, Object> result = null;
		try {
			String url = "https://api.kaixin001.com/records/add.json";
			ArrayList<cn.sharesdk.framework.a.a> httpParams = new ArrayList<cn.sharesdk.framework.a.a>();
			httpParams.add(new cn.sharesdk.framework.a.a("access_token", accessToken));
			httpParams.add(new cn.sharesdk.framework.a.a("content", content));
			cn.sharesdk.framework.a.a picParam = null;
			if (!TextUtils.isEmpty(imagePath)) {
				picParam = new cn.sharesdk.framework.a.a("pic", imagePath);
			} else if (!TextUtils.isEmpty(imageUrl)) {
				httpParams.add(new cn.sharesdk.framework.a.a("picurl", imageUrl));
			}
			
			// The image travels as its own argument, apart from the text fields in httpParams.
			String resp = dataCache.a(url, httpParams, picParam, null, "/records/add.json", b());
			if (resp == null || resp.length() <= 0) {
				return null;
			}
			
			HashMap<String, Object> r = (HashMap<String, Object>) new d().a(resp);
			if (r.containsKey("rid")) {
				result = fetchRecord(String.valueOf(r.get("rid")));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} 
		
		return result;
	}

	/**
	 * Fetches the user's newest single record (num 1, category 1) from records/me; publishRecord
	 * returns this as the record it just posted.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> fetchRecord(String rid) {
		HashMap<String, Object> recordInfo = null;
		try {
			String url = "https://api.kaixin001.com/records/me.json";
			ArrayList<cn.sharesdk.framework.a.a> params = new ArrayList<cn.sharesdk.framework.a.a>();
			params.add(new cn.sharesdk.framework.a.a("access_token", accessToken));
			params.add(new cn.sharesdk.framework.a.a("num", "1"));
			params.add(new cn.sharesdk.framework.a.a("category", "1"));
			String resp = dataCache.a(url, params, (ArrayList) null, (ArrayList) null, "/records/me.json", b());
			if (resp != null && resp.length() > 0) {
				recordInfo = (HashMap<String, Object>) new d().a(resp);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} 
		
		return recordInfo;
	}
	
	@SuppressWarnings("unchecked")
	protected HashMap<String, Object> sendRequest(String url, String method,
			HashMap<String, Object> data, HashMap<String, String> headers) {
		
		// A null method returns null at once; a method other than GET or POST, in any letter case,
		// leaves r null before parsing.
		if (method == null) {
			return null;
		}
		
		ArrayList<cn.sharesdk.framework.a.a> params = new ArrayList<cn.sharesdk.framework.a.a>();
		if (data != null && data.size() > 0) {
			for (Map.Entry<String, Object> e : data.entrySet()) {
				// Every data value is sent as String.valueOf(value), and access_token is added
				// after all of them.
				params.add(new cn.sharesdk.framework.a.a(e.getKey(), String.valueOf(e.getValue())));
			}
		}
		params.add(new cn.sharesdk.framework.a.a("access_token", accessToken));
		
		// 只保留最后一项
		cn.sharesdk.framework.a.a param = null;
		if (headers != null && headers.size() > 0) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				param = new cn.sharesdk.framework.a.a(e.getKey(), e.getValue());
			}
		}
		
		try {
			String r = null;
			// GET sends only params, while POST also passes the header entry kept above.
			if ("GET".equals(method.toUpperCase())) {
				r = dataCache.a(url, params, null, null);
			} else if ("POST".equals(method.toUpperCase())) {
				r = dataCache.a(url, params, param, null, null);
			}
			return (HashMap<String, Object>) new d().a(r);
		} catch (Throwable t) {
			// Any throw, parsing included, goes to e.c(t) and the method returns null.
			e.c(t);
		}
		return null;
	}
}
