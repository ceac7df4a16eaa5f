// Stand-in for the Umeng analytics SDK (obfuscated entry points): events go to MobclickAgent; a(boolean) is the log switch.
package com.umeng.analytics;

import android.content.Context;

public class a_2 {

    public static void a(boolean log) {
        MobclickAgent.log = log;
    }

    public static void a(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void a(Context context, String eventId, int count) {
        MobclickAgent.onEvent(context, eventId, count);
    }
}
