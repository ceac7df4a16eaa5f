/*
 * Sets up process-wide state once, when the app process starts. onCreate records the screen size,
 * SDK level and a device id into the AppState singleton, creates a fresh UserStatistic, starts
 * ShareSDK, configures the shared ImageLoader and then stores the package version. The static
 * instance set in onCreate backs getInstance and isNetworkConnected, so both need onCreate to have
 * run first. External storage state is read again on every isExternalStorageWritable call and kept
 * in two static flags.
 */
package com.callarel.vimi;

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

import com.callarel.vimi.session.AppState;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.model.UserStatistic;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class VimiApplication extends Application
{
	/**
	 * Null until onCreate runs, so getInstance returns null before that point.
	 */
	private static VimiApplication instance = null;
	/**
	 * Replaced by a new object on each onCreate; setUserStatistic can swap it at any time.
	 */
	private static UserStatistic userStatistic = null;
	
	public static UserStatistic getUserStatistic() {
		return userStatistic;
	}
	
	public static void setUserStatistic(UserStatistic mUserStat) {
		userStatistic = mUserStat;
	}
	
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		instance = this;
		
		com.umeng.analytics.MobclickAgent.setDebugMode(false);
		
		// The size is read once, in whatever orientation the display has when the process starts.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		AppState.getInstance().setWidth(dm.widthPixels);
		AppState.getInstance().setHeight(dm.heightPixels);
		AppState.getInstance().setSdkVersion(android.os.Build.VERSION.SDK_INT);
		// getImei never returns an empty value: a missing id becomes a fixed string.
		AppState.getInstance().setImei(getImei());
		
		userStatistic = new UserStatistic();
		
		ShareSDK.initSDK(this);
		
		// Decoded images kept in memory are limited to the display size. Disc copies are saved as
		// JPEG at quality 75 under the app cache dir in "imageCache". Three loader threads run
		// just below normal priority and take tasks FIFO. The LRU memory cache gets 2 * 1024 *
		// 1024 = 2,097,152 bytes.
		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(DensityUtils.getDisplayWidth(),
						DensityUtils.getDisplayHeight())
				.discCacheExtraOptions(DensityUtils.getDisplayWidth(),
						DensityUtils.getDisplayHeight(), Bitmap.CompressFormat.JPEG,
						75, null).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)

				.discCache(new UnlimitedDiscCache(new File(getCacheDir(), "imageCache")))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this))
				.imageDecoder(new BaseImageDecoder(false))
				.writeDebugLogs()
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
								.delayBeforeLoading(0).cacheInMemory(true)
								.cacheOnDisc(true).build()).build();

		// Universal Image Loader refuses display calls before init, so this must run before any
		// screen loads images.
		ImageLoader.getInstance().init(config);
		initPackageInfo();
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		// Android calls onTerminate only in emulated processes, so on devices stopSDK is not
		// reached from here.
		ShareSDK.stopSDK(this);
	}
	
	/**
	 * Returns the application context cast back to this class, or null if onCreate has not run
	 * yet.
	 */
	public static VimiApplication getInstance()
	{
		if (instance != null)
			return (VimiApplication) instance.getApplicationContext();
		return null;
	}
	
	/**
	 * On NameNotFoundException the AppState version fields are left as they were.
	 */
	private void initPackageInfo()
	{
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo pInfo = pManager.getPackageInfo(getPackageName(), 0);
			AppState.getInstance().setVersionName(pInfo.versionName);
			AppState.getInstance().setVersionCode(pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	public String getImei()
	{
		TelephonyManager tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceID = tmanager.getDeviceId();
		// Devices that report no id all share this same fallback value.
		if (TextUtils.isEmpty(deviceID))
			deviceID = "1234567890";
		return deviceID;
	}
	
	public boolean isNetworkConnected()
	{
		// Uses the static instance rather than this, so it needs onCreate first. A null active
		// network means false.
		ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}
	

	/**
	 * Overwritten on each check, so they only reflect the most recent call.
	 */
	private static boolean storageReadable = false;
	private static boolean storageWritable = false;
	
	public static boolean isExternalStorageWritable()
	{
		updateExternalStorageState();
		return storageReadable && storageWritable;
	}

	/**
	 * MEDIA_MOUNTED sets both flags, MEDIA_MOUNTED_READ_ONLY sets only readable, and any other
	 * state clears both.
	 */
	private static void updateExternalStorageState()
	{
		String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        storageWritable = true;
	        storageReadable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        storageReadable = true;
	        storageWritable = false;
	    } else {
	        storageWritable = false;
	        storageReadable = false;
	    }
	}
}
