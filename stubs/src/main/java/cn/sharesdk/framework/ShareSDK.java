// Stand-in for the ShareSDK share and sign-in SDK: hands out platforms by name and runs their work on one background thread, with no network.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Handler worker;

    public static void initSDK(Context context) {
        worker();
    }

    public static synchronized void stopSDK(Context context) {
        if (worker != null) {
            worker.getLooper().quit();
            worker = null;
        }
    }

    /** A new Platform for the name (their accounts are shared through PlatformDb), or null for an unknown name. */
    public static Platform getPlatform(Context context, String name) {
        Context app = context.getApplicationContext();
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
