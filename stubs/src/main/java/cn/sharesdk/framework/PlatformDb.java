// Stand-in for the ShareSDK share and sign-in SDK: a platform's signed-in account, kept in the app's SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public String getToken() {
        return get("token");
    }

    public String getTokenSecret() {
        return get("secret");
    }

    public String getUserId() {
        return get("userID");
    }

    void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    void clear() {
        prefs.edit().clear().commit();
    }
}
