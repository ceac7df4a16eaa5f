// Stand-in for the ShareSDK share and sign-in SDK: the Wechat platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public Wechat(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
        public int shareType;
        public String url;
        public Bitmap imageData;
    }
}
