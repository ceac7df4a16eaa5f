/*
 * Holds app-wide values in one lazily created instance: version info, screen size, device id, a
 * cached thread pool, a shared Gson and a map of cover bitmaps by key. getInstance is
 * synchronized, so threads calling it at the same time get the same instance. The Gson serializes
 * only @Expose fields, writes nulls, pretty-prints and ignores fields marked @Since with a version
 * above 1.0.
 */
package com.callarel.vimi.session;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper class to track some app-level states.
 */
public class AppState {
	private static AppState instance;

	/**
	 * Built once when the class loads, as three lines giving the SDK level, brand and model.
	 * Locale.ENGLISH keeps the number formatting the same on every device.
	 */
	public static final String deviceInfo = String
			.format(Locale.ENGLISH,
					"SDK:%d\nBRAND:%s\nMODEL:%s",
					android.os.Build.VERSION.SDK_INT, android.os.Build.BRAND,
					android.os.Build.MODEL);
	private String versionName = "";
	private int versionCode;
	private int sdkVersion;
	private int width;
	private int height;

	private String imei = "";

	private boolean initialized = false;

	private ExecutorService executor;
	private Gson gson;

	/**
	 * Covers stay in the map until clearCovers is called; getCover returns null for a key that was
	 * never put.
	 */
	private HashMap<String, Bitmap> coverCache;

	private AppState() {
		executor = Executors.newCachedThreadPool();
		// set up gson
		gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation()
				.serializeNulls().setDateFormat(DateFormat.LONG)
				.setPrettyPrinting().setVersion(1.0).create();
		coverCache = new HashMap<String, Bitmap>();
	}

	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setSdkVersion(int version) {
		sdkVersion = version;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Gson getGson() {
		return gson;
	}

	public void putCover(String key, Bitmap cover) {
		coverCache.put(key, cover);
	}

	public Bitmap getCover(String key) {
		return coverCache.get(key);
	}

	public void clearCovers() {
		coverCache.clear();
	}
}
