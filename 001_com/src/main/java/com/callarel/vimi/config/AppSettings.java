/*
 * A single shared instance holds device facts that are set at start and last only for the process.
 * The launch count is static and lives in AppPrefs' preferences, so it survives restarts and can
 * be read without the instance.
 */
package com.callarel.vimi.config;

import in.alvonix.international.AppPrefs;

/**
 * App-wide settings: the screen, SDK, device and version facts VimiApplication records at start,
 * and the phone-case creator's launch count, kept in AppPrefs' preferences.
 */
public class AppSettings
{
	private static final String KEY_LAUNCH_COUNT = "case_launch_count";
	private static AppSettings instance;

	private int screenWidth;
	private int screenHeight;
	private int sdkVersion;
	private String deviceId;
	private String versionName;
	private int versionCode;

	public static synchronized AppSettings getInstance()
	{
		// Created on first use; the method is synchronized, so two threads cannot create two
		// instances.
		if (instance == null)
			instance = new AppSettings();
		return instance;
	}

	public void setScreenWidth(int screenWidth)
	{
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight)
	{
		this.screenHeight = screenHeight;
	}

	public void setSdkVersion(int sdkVersion)
	{
		this.sdkVersion = sdkVersion;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public static int getLaunchCount()
	{
		// Returns 0 before the first increment.
		return AppPrefs.getPrefs().getInt(KEY_LAUNCH_COUNT, 0);
	}

	public static void incrementLaunchCount()
	{
		// Reads the stored count and writes it back plus one, so 2 becomes 3; commit writes
		// synchronously, so a following getLaunchCount sees the new value.
		AppPrefs.getPrefs().edit().putInt(KEY_LAUNCH_COUNT, getLaunchCount() + 1).commit();
	}
}
