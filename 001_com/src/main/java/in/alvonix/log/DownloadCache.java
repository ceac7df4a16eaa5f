package in.alvonix.log;

import android.content.Context;

import com.callarel.vimi.util.AppUtils;

import java.io.File;

/**
 * Holds the app's cache directory (set by init) and names the cache file of a downloaded URL
 * there: the same URL always maps to the same file, named by the MD5 of the URL.
 */
public class DownloadCache {
    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = context.getCacheDir();
    }

    public static File getCacheFile(String url) {
        return new File(cacheDir, AppUtils.md5(url));
    }
}
