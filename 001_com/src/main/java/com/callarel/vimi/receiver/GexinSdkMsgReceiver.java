/*
 * Receives broadcasts from a push SDK and acts on two action codes: 10001 carries a JSON payload
 * that becomes a system notification while a user is logged in, and 10002 carries a client id that
 * is stored and registered with the server when it changes. showNotification chooses the target
 * activity and notification id from the payload's type, and posts only if a PendingIntent was
 * built. registerDevice sends the id, user and app version through ApiClient, and the shared
 * pushCallback ignores the reply.
 */
package com.callarel.vimi.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.PageWebView;
import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.session.AppState;
import com.callarel.vimi.session.StatusNames;

import in.alvonix.international.AppPrefs;

import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver {

	/**
	 * Sent as the page_from extra on every notification intent built here; its value is this
	 * class's simple name.
	 */
	private static final String pageFrom = GexinSdkMsgReceiver.class.getSimpleName();

    @Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Bytes are decoded with the platform default charset.
				String data = new String(payload);
				Log.d("TAG", "-------------- push return msg : " + data);

				if (!TextUtils.isEmpty(data)
						&& AppPrefs.isUserLoggedIn())
					showNotification(context, data);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			String clientid = bundle.getString("clientid");
			// The comparison ignores case, so an id that differs from the stored one only in
			// letter case is neither saved nor registered again.
			if (!TextUtils.isEmpty(clientid)
					&& !clientid.equalsIgnoreCase(AppPrefs
							.getPushClientId())) {
				AppPrefs.setPushClientId(clientid);
				// A logged-out user is registered with user id -1, so the server still receives
				// the new id.
				if (AppPrefs.isUserLoggedIn())
					registerDevice(clientid, AppPrefs.getUserId());
				else
					registerDevice(clientid, -1);
			}
			break;

		default:
			break;
		}
	}

	private void showNotification(Context context, String data) {
		try {
			JSONObject json = new JSONObject(data);
			// optInt returns 0 when "type" is absent, so a payload without a type falls into the
			// home-screen branch (cases 0 to 7).
			int type = json.optInt("type");
			String title = json.optString("title");
			String desc = json.optString("description");

			// Each kind of notification reuses one id (101 web page, 100 home tabs, 102 update),
			// so a newer notification of the same kind replaces the one already shown.
			int notifyId = 0;
			PendingIntent pi = null;
            String tab = StatusNames.statusNames.get(type);
			switch (type) {
			case -1:
				notifyId = 101;
				String url = json.optString("url");
				// Without a url, pi stays null and no notification is posted.
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(context, PageWebView.class);
					intent.putExtra("tab_type", tab);
					intent.putExtra("page_from", pageFrom);
					intent.addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.putExtra("webview_url", url);

					// addParentStack adds the parent activities declared for PageWebView, so Back
					// from the opened page returns through them rather than leaving the app.
					TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
					stackBuilder.addParentStack(PageWebView.class);
					stackBuilder.addNextIntent(intent);
					pi = stackBuilder.getPendingIntent(0, 
							PendingIntent.FLAG_UPDATE_CURRENT);
				}
				break;

			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				notifyId = 100;
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("tab_type", tab);
				intent.putExtra("page_from", pageFrom);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				// The request code equals notifyId and FLAG_UPDATE_CURRENT replaces the extras of
				// an existing PendingIntent, so tapping opens the tab of the latest message.
				pi = PendingIntent.getActivity(context, notifyId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 8:
				notifyId = 102;
				int versionCode = json.optInt("version_code");
				String updateUrl = json.optString("url");
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				int vcode = pInfo.versionCode;
				// Only a newer build is announced: with version_code 12 and installed 11 a
				// notification is posted, while 11 leaves pi null. The update always opens the tab
				// mapped to type 4.
				if (versionCode > vcode) {
					Intent updateIntent = new Intent(context, HomeActivity.class);
					updateIntent.putExtra("tab_type",
							StatusNames.statusNames.get(4));
					updateIntent.putExtra("page_from", pageFrom);
					updateIntent.putExtra("update_desc", desc);
					updateIntent.putExtra("update_url", updateUrl);
					updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					pi = PendingIntent.getActivity(context, notifyId,
							updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				break;
			}
			// Types outside -1 to 8, and branches whose condition failed, leave pi null, so
			// nothing is shown.
			if (pi != null) {
				Notification.Builder builder = new Notification.Builder(context);
				builder.setSmallIcon(R.drawable.app_icon);
				builder.setLargeIcon(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.app_icon));
				builder.setAutoCancel(true);
				builder.setWhen(System.currentTimeMillis());
				builder.setTicker(title);
				builder.setContentTitle(title);
				builder.setContentText(desc);
				builder.setContentIntent(pi);
				Notification notify = builder.getNotification();
				// Light and vibration flags are added to the built Notification rather than
				// through the builder.
				notify.flags |= Notification.FLAG_SHOW_LIGHTS;
				notify.defaults |= Notification.DEFAULT_VIBRATE;
				notify.defaults |= Notification.DEFAULT_LIGHTS;
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(notifyId, notify);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Both outcomes are ignored, so registration is fire-and-forget and its result is not
	 * inspected.
	 */
	private ApiCallback pushCallback = new ApiCallback() {
		@Override
		public void onSucceed(JSONObject result) {
		}

		@Override
		public void onFailed(int status) {
		}
	};

	private void registerDevice(String cid, int userId) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("push_id", cid);
		params.put("platform", "android");
		params.put("version", AppState.getInstance().getVersionName());
		ApiClient.getInstance()
				.request(ApiConfig.API.RegisterDevice, params, pushCallback);
	}
}
