/*
 * Caches the default display's density and pixel width so later calls can convert dp to pixels
 * without a Context. init must run first, since before it density is -1 and width 0.
 */
package in.alvonix.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Provides convenience functions to convert DP to pixels
 */
public class DensityUtils {
    private static float density = -1;
    private static int displayWidth;
    private static int displayHeight;

    public static void init(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
    }

    public static float dpToPixels(float dp) {
        return density * dp;
    }

    public static int dpToPixelsInt(int dp) {
        // Rounds to the nearest pixel; for example, 5 dp at density 1.5 is 7.5, which becomes 8.
        return Math.round(dpToPixels(dp));
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }
}
