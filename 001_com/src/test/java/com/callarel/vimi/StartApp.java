/*
 * Launches HomeActivity with a launcher intent, waits until the banner pager has pages and queued
 * work has run, then draws the window's decor view into a bitmap and writes it out as a PNG. The
 * server is started on a fixed port and stopped in the finally block, even when drawing or writing
 * fails. NATIVE graphics mode gives draw real pixels to render into the bitmap.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ServerStandIn;

/**
 * The start command (README): the app from its launcher under Robolectric, against the server
 * stand-in, saving a picture of the first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // on the port of the manifest's api_base_url
        ServerStandIn server = ServerStandIn.start(18080);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.callarel.vimi");
            Activity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
            final ViewPager banner = home.findViewById(R.id.home_page_pager);
            waitUntil(() -> banner.getAdapter().getCount() > 0);
            // The one-second sleep and the extra wait let work that is still queued after the
            // banner fills finish before the picture is taken.
            Thread.sleep(1000);
            waitUntil(() -> true);
            View root = home.getWindow().getDecorView();
            // The bitmap takes the root view's laid-out size, and ARGB_8888 keeps its
            // transparency; PNG is lossless, so the quality value 100 makes no difference.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/start.png");
            FileOutputStream out = new FileOutputStream(file);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("first screen: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
