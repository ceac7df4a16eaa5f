package in.alvonix.image;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.callarel.vimi.util.IoUtils;

import in.alvonix.b.LoadTask;
import in.alvonix.log.DownloadCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The one bitmap decoder: a plain path, a file:// URI or an http(s) URI (downloaded once into
 * DownloadCache's cache file) is decoded by LoadTask.decodeFile, subsampled to about size and turned
 * by its EXIF orientation. Every call returns a new bitmap that the caller owns.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(String uri, int size) {
        File file;
        if (uri.startsWith("file://")) {
            file = new File(Uri.parse(uri).getPath());
        } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
            file = DownloadCache.getCacheFile(uri);
            if (!file.exists()) {
                LoadTask.downloadToFile(file, uri);
            }
        } else {
            file = new File(uri);
        }
        return LoadTask.decodeFile(file, size);
    }

    public static Bitmap loadAsset(AssetManager assets, String path) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = assets.open(path);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        } finally {
            IoUtils.closeQuietly(in);
        }
        return bitmap;
    }
}
