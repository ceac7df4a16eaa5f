// Stand-in for the ShareSDK share and sign-in SDK: the WechatMoments platform.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";
    public static final int SHARE_IMAGE = Wechat.SHARE_IMAGE;
    public static final int SHARE_WEBPAGE = Wechat.SHARE_WEBPAGE;

    public WechatMoments(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Wechat.ShareParams {
    }
}
