// Stand-in for the ShareSDK share and sign-in SDK: the QZone platform.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
        public String imageUrl;
        public String comment;
        public String site;
        public String siteUrl;
        public String titleUrl;
    }
}
