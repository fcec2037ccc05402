package com.brisaro.common.platform;

import android.os.Build;

import com.brisaro.common.R;

/**
 * Values shared by every platform request: the device, the game and the server to use. The
 * application fills most of them at start.
 */
public class Constants {

	public static int			DEVICE_SCREEN_WIDTH;
	public static int			DEVICE_SCREEN_HEIGHT;

	public static String		GAME_VERSION_NAME;
	public static String		GAME_VERSION_NUMBER;
	public static String		GAME_PACKAGE;
	public static String		API_VERSION_NAME;
	public static String		API_VERSION_NUMBER;
	public static String		APP_NAME;
	public static String		COUNTRY_CODE;
	public static String		TIMEZONE;
	public static String		OS_VERSION					= Build.VERSION.RELEASE;
	public static String		DEVICE_MODEL				= Build.MODEL;
	public static String		UDID;

	public static GameId		GAME_ID;
	public static GameSubId		GAME_SUB_ID;
	public static PlatformId	PLATFORM					= PlatformId.ANDROID;
	public static RestServer	REST_SERVER					= RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;

	// Milliseconds.
	public static int			DEFAULT_NORMAL_TIME_OUT		= 7000;
	public static int			DEFAULT_DELAYED_TIME_OUT	= 20000;

	// The badge of each VIP level, by level id.
	public static int []		VIP_LEVEL_IMG				= { R.drawable.vip_level_0, R.drawable.vip_level_1, R.drawable.vip_level_2, R.drawable.vip_level_3, R.drawable.vip_level_4, R.drawable.vip_level_5 };

	public static long			BUTTONS_LAST_CLICK_TS;
	public static long			BUTTONS_CLICK_ENABLE_DELAY	= 500;
}
