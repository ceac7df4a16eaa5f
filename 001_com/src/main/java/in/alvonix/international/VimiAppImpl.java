/*
 * Application subclass that sets up shared services at process start and exposes itself as a
 * static singleton. onCreate stores the instance first, then initialises the API config, density
 * helper and download cache. It then records screen size, SDK level and device id in AppState,
 * creates the user statistic holder and image loader, and finally loads version info into
 * AppState. It also offers a network check and an external storage check, whose two static flags
 * are refreshed on every query.
 */
package in.alvonix.international;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.session.AppState;
import com.callarel.vimi.model.UserStatistic;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.log.DownloadCache;
import in.alvonix.c.AppCache;
import in.alvonix.util.DensityUtils;

import java.io.File;

public class VimiAppImpl extends Application {
    /**
     * Assigned in onCreate, so it stays null, and getInstance returns null, until the platform
     * creates the application.
     */
    private static VimiAppImpl instance = null;
    
    public static UserStatistic getUserStatistic() {
		return userStatistic;
	}

	public static void setUserStatistic(UserStatistic mUserStat) {
		VimiAppImpl.userStatistic = mUserStat;
	}

	/**
	 * Replaced by a fresh instance in each onCreate; the static setter lets other code swap it.
	 */
	private static UserStatistic userStatistic;
    private com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache memoryCache;
    private AppCache dataHelper;

    private static boolean externalReadable = false;
    private static boolean externalWritable = false;

    
 

    /**
     * Synchronized so that concurrent first calls still create a single AppCache.
     */
    public synchronized AppCache getDataHelper() {
        if (dataHelper == null) {
            dataHelper = new AppCache(this);
        }
        return dataHelper;
    }

	@Override
	public void onCreate() {
	    super.onCreate();
	    // Set before any other startup work, so code reached during the rest of onCreate sees a
	    // non-null getInstance.
	    instance = this;
	    ApiConfig.init(this);
	    DensityUtils.init(this);
	    DownloadCache.init(this);
	    
	    //umeng分析
	    MobclickAgent.setDebugMode(false);
	    
	    DisplayMetrics metric = new DisplayMetrics();  
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);  
        // Fills the metrics from the default display; the sizes are in pixels.
        wm.getDefaultDisplay().getMetrics(metric);  
	    
        AppState.getInstance().setWidth(metric.widthPixels);
        AppState.getInstance().setHeight(metric.heightPixels);
        AppState.getInstance().setSdkVersion(Build.VERSION.SDK_INT);
        AppState.getInstance().setImei(getImei());
        
        
        userStatistic = new UserStatistic();
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Sizes the LRU cache at a fifth of the maximum heap, e.g. a 256 MB heap gives about 51
        // MB, truncated to int.
        memoryCache = new LRULimitedMemoryCache((int)(maxMemory * 0.2));
        
        ShareSDK.initSDK(this);
        
        // Three loader threads at slightly below normal priority. LIFO order serves the most
        // recently requested images first. Disk files go under "imageCache" in the app cache
        // directory, with a 100 MB and 200 file limit. The default bitmaps use ARGB_4444, two
        // bytes per pixel.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(DensityUtils.getDisplayWidth(), DensityUtils.getDisplayHeight())
                .discCacheExtraOptions(DensityUtils.getDisplayWidth(), DensityUtils.getDisplayHeight(), Bitmap.CompressFormat.PNG, 75, null).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(memoryCache).memoryCacheSizePercentage(20)
                .discCache(new UnlimitedDiscCache(new File(getCacheDir(), "imageCache"))).discCacheSize(100 * 1024 * 1024).discCacheFileCount(200)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator()).imageDownloader(new BaseImageDownloader(this)).imageDecoder(new BaseImageDecoder(false))
                .writeDebugLogs()
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().resetViewBeforeLoading(true).delayBeforeLoading(0)
                        .cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_4444).cacheOnDisc(true).build()).build();
        ImageLoader.getInstance().init(config);
        
        // Runs last; it fills AppState's version name, which AppPrefs sends when registering the
        // device.
        loadVersionInfo();
	}
	

	@Override
	public void onTerminate() {
	    /**
	     * 程序终止的时候执行
	     */
		
	    super.onTerminate();
	    ShareSDK.stopSDK(this);
	}
	
	public static VimiAppImpl getInstance()
	{
	    if(instance != null)
	    {
	        // An Application's application context is the Application object itself, so the cast
	        // returns this same instance.
	        return (VimiAppImpl)instance.getApplicationContext();
	    }
	    return null;
	}
	
	private void loadVersionInfo() {
		PackageManager manager = getPackageManager();
		// If the package lookup fails, the exception is swallowed and the AppState version fields
		// stay unchanged.
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			AppState.getInstance().setVersionName(info.versionName);
			AppState.getInstance().setVersionCode(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
    public String getImei()
    {
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
                
        // fall back to a fixed id when the device reports none
        if (TextUtils.isEmpty(imei))
        {
            imei = "1234567890";
        }
        
        return imei;
    }
    
	public boolean isNetworkAvailable()
    {
        // Uses the static instance rather than this; getActiveNetworkInfo gives null when no
        // network is active, which yields false.
        ConnectivityManager connManager = (ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo network = connManager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
	
	public static boolean isExternalStorageWritable() {
		// Refreshes the flags on every call, so a medium mounted read-only reports false here.
		updateExternalStorageState();
		return externalReadable && externalWritable;
	}

	/**
	 * Maps the storage state: mounted sets both flags, read-only sets only readable, and any other
	 * state clears both.
	 */
	private static void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			externalWritable = true;
			externalReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			externalReadable = true;
			externalWritable = false;
		} else {
			externalWritable = false;
			externalReadable = false;
		}
	}

	public LRULimitedMemoryCache getMemoryCache() {
        return memoryCache;
    }

}
