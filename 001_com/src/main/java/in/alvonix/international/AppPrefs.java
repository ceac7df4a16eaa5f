/*
 * Stores app settings and session data in one private SharedPreferences file, which is opened on
 * first use through the application singleton and then kept in a static field. Every setter writes
 * with commit(), so the value is on disk when the call returns. Per-group pricing values use keys
 * built from the group string plus a fixed prefix or suffix, which gives each group its own entry.
 * Saving a user also sends a device registration request, but only when a push client id has
 * already been stored.
 */
package in.alvonix.international;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.session.AppState;

import org.json.JSONObject;

public class AppPrefs {
	/**
	 * Null until the first getPrefs call, then reused by every accessor.
	 */
	private static SharedPreferences prefs;

	public static SharedPreferences getPrefs() {
		// Lazy initialisation without locking; it needs VimiAppImpl.onCreate to have run, because
		// getInstance returns null before that and the call on null would throw.
		if (prefs == null) {
			prefs = VimiAppImpl.getInstance().getSharedPreferences(
					"in.alvonix.pref", Context.MODE_PRIVATE);
		}

		return prefs;
	}

	public static void setVersion(int version) {
		Editor editor = getPrefs().edit();
		editor.putInt("version", version).commit();
	}

	public static int getVersion() {
		return getPrefs().getInt("version", 0);
	}

	public static String getInstagramToken() {
		return getPrefs().getString("instagram_token", null);
	}

	public static void setInstagramToken(String token) {
		Editor editor = getPrefs().edit();
		editor.putString("instagram_token", token).commit();
	}

	public static void setFacebookToken(String token) {
		Editor editor = getPrefs().edit();
		editor.putString("facebook_token", token).commit();
	}

	public static boolean isUserLoggedIn() {
		// Both parts must hold: a stored id (the default -1 means none was saved) and a non-empty
		// name. For example, id 0 with name "a" counts as logged in, but id -1 does not.
		return getUserId() >= 0 && !TextUtils.isEmpty(getUserName());
	}

	public static int getUserId() {
		return getPrefs().getInt("user_id", -1);
	}

	public static String getUserName() {
		return getPrefs().getString("user_name", "");
	}

	public static void saveUser(int id, String name) {
		Editor editor = getPrefs().edit();
		editor.putInt("user_id", id);
		editor.putString("user_name", name);
		// Commits the user before reading the push id. setPushClientId never calls registerDevice,
		// so if the push id is stored after this call, this class sends no registration for that
		// user.
		editor.commit();

		String cid = getPushClientId();
		if (!TextUtils.isEmpty(cid)) {
			registerDevice(cid, id);
		}
	}

	/**
	 * Sends the user id, push id, a fixed platform value and the version name that
	 * VimiAppImpl.loadVersionInfo put into AppState. Both callbacks are empty, so the outcome is
	 * not recorded.
	 */
	private static void registerDevice(String clientId, int userId) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("push_id", clientId);
		params.put("platform", "android");
		params.put("version", AppState.getInstance().getVersionName());
		ApiClient.getInstance().request(ApiConfig.API.RegisterDevice, params,
				new ApiCallback() {
					@Override
					public void onSucceed(JSONObject content) {
					}

					@Override
					public void onFailed(int status) {
					}
				});
	}

	public static void clearPrefs() {
		// Removes every key, including the push client id, so a later saveUser skips registration
		// until setPushClientId is called again.
		getPrefs().edit().clear().commit();
	}

	public static void setPushClientId(String clientid) {
		Editor editor = getPrefs().edit();
		editor.putString("push_client_id", clientid).commit();
	}

	public static String getPushClientId() {
		return getPrefs().getString("push_client_id", "");
	}

	public static void setQqLogin(boolean isQqLogin) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("qq_login", isQqLogin).commit();
	}

	public static boolean isQqLogin() {
		return getPrefs().getBoolean("qq_login", false);
	}

	public static void setFacebookLogin(boolean isFacebookLogin) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("facebook_login", isFacebookLogin).commit();
	}

	public static void setTwitterLogin(boolean isTwitterLogin) {
		Editor editor = getPrefs().edit();
		editor.putBoolean("twitter_login", isTwitterLogin).commit();
	}

	public static void setUserProfile(String profile) {
		Editor editor = getPrefs().edit();
		editor.putString("userprofile", profile).commit();
	}

	public static String getUserProfile() {
		return getPrefs().getString("userprofile", null);
	}

	public static void setDiscount(float discount, String group) {
		Editor editor = getPrefs().edit();
		// Key is the group followed by a suffix, e.g. group "a" gives "a_discount"; the getter's
		// default of -1 marks a group with no value stored.
		editor.putFloat(group + "_discount", discount).commit();
	}

	public static void setOrigin(float origin, String group) {
		Editor editor = getPrefs().edit();
		editor.putFloat(group + "_origin", origin).commit();
	}

	public static float getDiscount(String group) {
		return getPrefs().getFloat(group + "_discount", -1);
	}

	public static float getOrigin(String group) {
		return getPrefs().getFloat(group + "_origin", -1);
	}

	public static void setOrderCount(int count, String group) {
		Editor editor = getPrefs().edit();
		editor.putInt(group + "_order_count", count).commit();
	}

	public static int getOrderCount(String group) {
		// Falls back to 1 for a group whose count was never stored.
		return getPrefs().getInt(group + "_order_count", 1);
	}

	public static long getLastCheckTime() {
		// -1 is returned when no check time has been saved.
		return getPrefs().getLong("lastchecktime", -1);
	}

	public static void setLastCheckTime(long last) {
		Editor editor = getPrefs().edit();
		editor.putLong("lastchecktime", last).commit();
	}

	public static void setInnerBanner(String banner) {
		Editor editor = getPrefs().edit();
		editor.putString("innerbanner", banner).commit();
	}

	public static String getInnerBanner() {
		return getPrefs().getString("innerbanner", null);
	}

	public static void setOuterBanner(String banner) {
		Editor editor = getPrefs().edit();
		editor.putString("outerbanner", banner).commit();
	}

	public static String getOuterBanner() {
		return getPrefs().getString("outerbanner", null);
	}

	public static void setExtraPrice(String group,float extra) {
		Editor editor = getPrefs().edit();
		// These price keys put the group after a prefix, e.g. "extra_price_a", unlike the suffix
		// keys above. Their getters default to 0, so a stored 0 and a missing value look the same.
		editor.putFloat("extra_price_"+group, extra).commit();
	}
	
	public static void setCurrentPrice(String group,float price) {
		Editor editor = getPrefs().edit();
		editor.putFloat("current_price_"+group, price).commit();
	}
	
	public static void setOriginalPrice(String group,float origin) {
		Editor editor = getPrefs().edit();
		editor.putFloat("original_price_"+group, origin).commit();
	}
	
	public static float getExtraPrice(String group) {
		return getPrefs().getFloat("extra_price_"+group,0);
	}
	
	public static float getCurrentPrice(String group) {
		return getPrefs().getFloat("current_price_"+group,0);
	}
	
	public static float getOriginalPrice(String group) {
		return getPrefs().getFloat("original_price_"+group,0);
	}
}
