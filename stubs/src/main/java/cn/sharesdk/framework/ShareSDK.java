// Stand-in for the ShareSDK share and sign-in SDK: hands out one platform per name (as the SDK keeps them) and runs their
// work on one background thread, with no network.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Handler worker;
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    private static Context platformsApp;

    public static void initSDK(Context context) {
        worker();
    }

    public static synchronized void stopSDK(Context context) {
        if (worker != null) {
            worker.getLooper().quit();
            worker = null;
        }
    }

    /** The application's one Platform of the name (made on first use), or null for an unknown name. */
    public static synchronized Platform getPlatform(Context context, String name) {
        Context app = context.getApplicationContext();
        if (app != platformsApp) {
            platforms.clear();
            platformsApp = app;
        }
        if (!platforms.containsKey(name)) {
            platforms.put(name, newPlatform(app, name));
        }
        return platforms.get(name);
    }

    private static Platform newPlatform(Context app, String name) {
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo(app);
        if (QZone.NAME.equals(name)) return new QZone(app);
        if (Facebook.NAME.equals(name)) return new Facebook(app);
        if (Twitter.NAME.equals(name)) return new Twitter(app);
        if (Wechat.NAME.equals(name)) return new Wechat(app);
        if (WechatMoments.NAME.equals(name)) return new WechatMoments(app);
        return null;
    }

    /** Platform work and listener calls run here, off the UI thread, on a thread with a Looper. */
    static void post(Runnable task) {
        worker().post(task);
    }

    private static synchronized Handler worker() {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("ShareSDK");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }
}
