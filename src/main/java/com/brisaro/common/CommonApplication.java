/*
 * Sets up process-wide state for the game apps and hands it out through one static instance, which
 * the constructor assigns. onCreate queues display measurement, preferences, game info, device
 * identifier, fonts, the HTTP client and third-party SDK setup as tasks on a single-worker
 * executor, so they run one after another in submission order off the main thread. Until a task
 * has run, the helpers that read its result see null, false or a fallback value. Server responses
 * are kept in fields through setters, and some setters also persist values to shared preferences
 * or schedule notifications. App-specific activity and response classes are registered through
 * static setters and read back through getters.
 */
package com.brisaro.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.brisaro.common.callables.NtpCallable;
import com.brisaro.common.graphics.AllPrecomputations;
import com.brisaro.common.graphics.Resources;
import com.brisaro.common.interfaces.AmazonBillingInterface;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.FacebookNameSpaces;
import com.brisaro.common.platform.FacebookStories;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.GameServerResponse;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.LuckyWheelWinningPointsResponse;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.brisaro.common.platform.responses.enumerations.UserType;
import com.brisaro.common.receivers.LocalPushNotification;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.SeasonalUtils;
import com.brisaro.common.util.SntpClient;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.SeasonalFactory;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class CommonApplication extends MultiDexApplication {

	public static final String	logTag		= CommonApplication.class.getSimpleName();

	/**
	 * Core size 1, maximum 2 and an unbounded LinkedBlockingQueue. A ThreadPoolExecutor only
	 * starts threads past the core size when the queue refuses a task, and an unbounded queue
	 * never refuses one, so a single worker runs every task in submission order. The ordering
	 * between onCreate's tasks depends on this, as does loadSoundManager's task running after
	 * them.
	 */
	public static final ExecutorService	backgroundExecutor = new ThreadPoolExecutor(1, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

	/**
	 * This and the class fields below are filled by the matching static setters and returned
	 * unchanged by the getters. Each stays null until its setter is called, and nothing here
	 * checks the type passed in.
	 */
	public static Class		firstActivityClass;

	public static Class		dialogActivityClass;

	public static Class		notificationActivityClass;

	public static Class		loginActivityClass;

	public static Class		gameActivityClass;
	
	public static Class		settingsActivityClass;

	public static Class		lobbyActivityClass;
	
	public static Class		browserActivityClass;

	public static Class		statisticsSpecificViewClass;

	public static Class		statisticsResponseClass;

	public static Class		mainResponseClass;
	
	public static Class			getBrowserActivityClass() {
									return browserActivityClass;
								}

	/**
	 * Set during construction, before onCreate. Several static helpers, such as isNetworkConnected
	 * and addMediaPlayer, dereference it without a null check.
	 */
	public static CommonApplication			instance;

	public static volatile boolean			ready;

	public static Resources					graphicsResources;

	/**
	 * One Gson instance serves every conversion in this class, including the released-apps list
	 * that setLoginResponse saves and getInstalledReleasedGameIds reads back.
	 */
	public static Gson			gson			= new Gson();

	/**
	 * Null until syncNtpTime first succeeds. After that it holds the client that answered and the
	 * elapsedRealtime reading taken right after the query. getCurrentTimeMillis switches from the
	 * device clock to this client once it is set.
	 */
	public static Pair<SntpClient, Long>		ntpSync;

	/**
	 * filterReleasedAppsList uses this as a keep list: released apps whose released_game_id equals
	 * one of these values stay, and every other entry is removed.
	 */
	public static int []	excludedGameIds	= new int[] { 1, 2, 3, 8, 9 };

	public AudioManager		audioManager;
	/**
	 * Created lazily by initPreferences. getAppPreferences and the save and read helpers call
	 * initPreferences first, so they work before onCreate's background task has reached it.
	 */
	public SharedPreferences	preferences;

	public Display				display;

	/**
	 * Filled by initDisplay2 from the default display. On API 24 and above its density may be
	 * replaced by the stable density, while densityDpi keeps the current value.
	 */
	public DisplayMetrics		displayMetrics;

	/**
	 * Copied from displayMetrics before initDisplay2 may replace displayMetrics.density, so it
	 * keeps the unadjusted value.
	 */
	public float				density;

	/**
	 * Assigned only in onCreate's first background task. isNetworkConnected reports false while it
	 * is null.
	 */
	public ConnectivityManager	connectivityManager;

	/**
	 * Built at the end of loadSoundManager's background task. The static sound helpers do nothing
	 * while it is null.
	 */
	public CommonSoundManager	soundManager;

	/**
	 * Created by loadSoundManager. addMediaPlayer and removeMediaPlayer ignore calls made before
	 * that.
	 */
	public	Set <MediaPlayer>	activeMediaPlayers;

	public MainResponse		mainResponse;
	public MainResponse		secondaryMainResponse;
	public LoginResponse		loginResponse;
	public GameServerResponse	gameServerResponse;
	public List <GameServerResponse>					gameServers;
	public LoyaltyLevelDetails	loyaltyLevelDetails;
	public List <CheckoutPricePointResponse>	checkoutPricePoints;
	public	List <CheckoutPricePointResponse>			secondaryCheckoutPricePoints;
	public LuckyWheelWinningPointsResponse				luckyWheelWinningPoints;
	public ScratchesResponse	scratchesResponse;

	public Set							<SeasonalFactory>seasonalFactories;
	public List<String>				facebookStoryEntries;

	public int		getScreenOrientation() {
									return screenOrientation;
								}

	/**
	 * Only setScreenOrientation changes this value; 0 is returned until it is called.
	 */
	public int	screenOrientation = 0;

	public static boolean		isMainResponseLoaded() {
									return instance.mainResponse != null;
								}

	/**
	 * onCreate writes false here again before any background task starts, so the SDK logging
	 * switches in the tasks see false.
	 */
	public boolean				debugLogging				= false;
	public boolean				testMode;
	public boolean				billingEnabled				= false;
	public boolean				adsEnabled					= false;

	public WeakReference <Activity>	previousActivity;

	public WeakReference <Activity>	currentActivity;

	/**
	 * Created on the first showToastAt call. Later calls update this same toast's text, gravity
	 * and duration.
	 */
	public Toast						toast;

	public Bitmap						screenBitmap;
	public Typeface					regularFont;
	public Typeface					boldFont;
	public Typeface digitFont;
	public Typeface					leagueSpartanFont;
	public Typeface					passionOneFont;
	public Typeface					josefinRegularFont;
	public Typeface					josefinSemiBoldFont;
	public Typeface					robotoSlabBoldFont;

	public OkHttpClient				httpClient;

	public AmazonBillingInterface		amazonBilling;

	/**
	 * Incremented before each advertising-ID retry and never reset in this class, so it limits
	 * retries for the whole process.
	 */
	public int							udidRetryCount = 0;

	public enum MediaPlayerAction {
		START, PAUSE, STOP;
	}

	/**
	 * Does nothing until loadSoundManager has built the sound manager. The id is a key of the map
	 * registered there.
	 */
	public static void playSound (int id) {
		if (instance != null && instance.soundManager != null) {
			instance.soundManager.playSound (id);
		}
	}

	public static void stopSound (int id) {
		if (instance != null && instance.soundManager != null) {
			instance.soundManager.stopSound (id);
		}
	}

	public static void playSoundWithOptions (int id, int first, int second) {
		if (instance != null && instance.soundManager != null) {
			instance.soundManager.playSoundWithOptions (id, first, second);
		}
	}

	/**
	 * A call made before loadSoundManager has created the set is dropped. Because the set is a
	 * HashSet, adding the same player twice keeps one entry.
	 */
	public static void addMediaPlayer (MediaPlayer mediaPlayer) {
		Set <MediaPlayer> mediaPlayers = instance.activeMediaPlayers;
		if (mediaPlayers != null) {
			mediaPlayers.add (mediaPlayer);
		}
	}

	/**
	 * Removes the element identical to the given player. The player is released only when it was
	 * found and release is true; an unknown player leaves both the set and the player untouched.
	 */
	public static void removeMediaPlayer (MediaPlayer mediaPlayer, boolean release) {
		Set <MediaPlayer> mediaPlayers = instance.activeMediaPlayers;
		if (mediaPlayers == null) {
			return;
		}
		Iterator <MediaPlayer> iterator = mediaPlayers.iterator ();
		while (iterator.hasNext ()) {
			if (iterator.next () != mediaPlayer) {
				continue;
			}
			iterator.remove ();
			if (release) {
				mediaPlayer.release ();
			}
			// The set holds each player at most once, so the scan can stop at the first match.
			break;
		}
	}

	public static void setFirstActivityClass (Class activityClass) {
		firstActivityClass = activityClass;
	}


	public static void setDialogActivityClass (Class dialgActivityClass) {
		dialogActivityClass = dialgActivityClass;
	}


	public static void setLoginActivityClass (Class LoginActivityClazz) {
		loginActivityClass = LoginActivityClazz;
	}

	public static void setGameActivityClass (Class activityClass) {
		gameActivityClass = activityClass;
	}
	
	public static void setLobbyActivityClass (Class LobbyActivityClazz) {
		lobbyActivityClass = LobbyActivityClazz;
	}

	public static void setNotificationActivityClass (Class notificationActivityClazz) {
		notificationActivityClass = notificationActivityClazz;
	}

	public static void setSettingsActivityClass (Class settingsActivityClazz) {
		settingsActivityClass = settingsActivityClazz;
	}

	public static void setStatisticsSpecificViewClass (Class statisticsSpecificViewClazz) {
		statisticsSpecificViewClass = statisticsSpecificViewClazz;
	}

	public static void setStatisticsResponseClass (Class statisticsResponseClazz) {
		statisticsResponseClass = statisticsResponseClazz;
	}

	public static void setMainResponseClass (Class mainResponseClazz) {
		mainResponseClass = mainResponseClazz;
	}

	public void setTestMode (boolean testMode) {
		this.testMode = testMode;
	}

	/**
	 * Returns false for every input, so in syncNtpTime an existing sync never ends the call early.
	 */
	public static boolean isNtpOffsetExpired (long ntpTime) {
		return false;
	}

	/**
	 * Returns false without a network and otherwise reports whether NtpCallable produced a client.
	 * A failed query leaves any earlier ntpSync in place, so the previously synced clock stays in
	 * use.
	 */
	public static boolean syncNtpTime () {
		if (ntpSync != null) {
			if (isNtpOffsetExpired (ntpSync.second)) {
				return true;
			}
		}

		if (isNetworkConnected () == false) {
			return false;
		}

		// Tags the sockets this thread opens from now on for traffic accounting. The tag is per
		// thread and stays set after this method returns.
		TrafficStats.setThreadStatsTag (0x2719);
		SntpClient sntpClient = new NtpCallable ().call ();
		if (sntpClient != null) {
			// elapsedRealtime counts from boot and ignores wall-clock changes, so the recorded
			// sync moment stays valid if the user changes the device time.
			ntpSync = new Pair <SntpClient, Long> ( sntpClient
												  , SystemClock.elapsedRealtime ()
											   );
			return true;
		}
		return false;
	}

	/**
	 * Stops the FinalizerWatchdogDaemon through reflection.
	 */
	public static void stopFinalizerWatchdog() {
		// Finds the daemon class, its inherited stop method and its static INSTANCE field by
		// reflection. Any failure, from a missing class to refused access, is caught as a
		// Throwable and only printed, so startup continues.
		try {
			Class<?> watchdogClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
			Object watchdog;

			Method method = watchdogClass.getSuperclass().getDeclaredMethod("stop");
			method.setAccessible(true);

			Field field = watchdogClass.getDeclaredField("INSTANCE");
			field.setAccessible(true);
			watchdog = field.get(null);

			method.invoke(watchdog);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Publishing the instance here, during construction, makes the static accessors usable as soon
	 * as the framework has created the application, before onCreate runs.
	 */
	public CommonApplication () {
		instance = this;
	}

	public static CommonApplication	getInstance () {
		return instance;
	}

	public static Context	getAppContext () {
		return instance.getApplicationContext ();
	}

	/**
	 * Uses the device clock until syncNtpTime has stored a client, then the client's time. Nothing
	 * in this class clears ntpSync, so once set, the NTP source stays in use.
	 */
	public static long getCurrentTimeMillis () {
		return ntpSync == null ? System.currentTimeMillis() : getNtpClient ().getCurrentTime ();
	}

	public static Gson getGson () {
		return gson;
	}

	public static SntpClient				getNtpClient () {
												return ntpSync == null ? null : ntpSync.first;
											}

	public static Class						getFirstActivityClass () {
												return firstActivityClass;
											}
	
	public static Class						getLobbyActivityClass () {
												return lobbyActivityClass;
											}

	public static Class						getDialogActivityClass () {
												return dialogActivityClass;
											}

	public static Class						getNotificationActivityClass () {
												return notificationActivityClass;
											}

	public static Class						getLoginActivityClass () {
												return loginActivityClass;
											}

	
	public static Class						getGameActivityClass () {
												return gameActivityClass;
											}

	public static Class						getSettingsActivityClass () {
												return settingsActivityClass;
											}

	public static Class						getStatisticsSpecificViewClass () {
												return statisticsSpecificViewClass;
											}

	public static Class						getStatisticsResponseClass () {
												return statisticsResponseClass;
											}
	
	/**
	 * Reads the sounds flag, taking its key and default value from resources. Any exception, such
	 * as a NullPointerException while preferences has not been created yet, yields true.
	 */
	public static boolean					isSoundsEnabled () {
												try {
													return instance.preferences.getBoolean (
														instance.getString (R.string.quick_settings_sounds_preference_key),
														instance.getResources ().getBoolean (R.bool.quick_settings_sounds_preference_default_value)
													);
												} catch (Exception e) {
													return true;
												}
											}

	/**
	 * Same lookup and true fallback as isSoundsEnabled, applied to the background-sounds key.
	 */
	public static boolean					isBackgroundSoundsEnabled () {
												try {
													return instance.preferences.getBoolean (
														instance.getString (R.string.quick_settings_background_sounds_preference_key),
														instance.getResources ().getBoolean (R.bool.quick_settings_background_sounds_preference_default_value)
													);
												} catch (Exception e) {
													return true;
												}
											}

	public AudioManager						getAudioManager () {
												return audioManager;
											}

	public Typeface							getRegularFont () {
												return regularFont;
											}

	public Typeface							getBoldFont () {
												return boldFont;
											}
	
	public OkHttpClient						getHttpClient () {
												return httpClient;
											}
	
	public Typeface getDigitFont() {
		return digitFont;
	}

	public Typeface							getPassionOneFont () {
												return passionOneFont;
											}

	public Typeface							getJosefinRegularFont () {
												return josefinRegularFont;
											}

	public Typeface							getJosefinSemiBoldFont () {
												return josefinSemiBoldFont;
											}

	public static boolean					isNetworkAndMainResponseReady () {
												return isNetworkConnected () && instance.mainResponse != null;
											}

	/**
	 * Returns false while connectivityManager is unset or there is no active network. Otherwise it
	 * follows isConnected of the active network.
	 */
	public static boolean					isNetworkConnected () {
												ConnectivityManager manager = instance.connectivityManager;
												if (manager == null) {
													return false;
												}
												NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo ();
												return activeNetworkInfo != null && activeNetworkInfo.isConnected ();
											}

	/**
	 * True only when a sync exists and isNtpOffsetExpired returns true for its recorded time.
	 */
	public static boolean					hasValidNtpSync () {
												return ntpSync != null && isNtpOffsetExpired (ntpSync.second);
											}

	/**
	 * Makes sure preferences exist before returning them. getInstance is this same object once it
	 * has been constructed.
	 */
	public SharedPreferences				getAppPreferences () {
												getInstance ().initPreferences ();
												return preferences;
											}

	public Typeface							getRobotoSlabBoldFont () {
												return robotoSlabBoldFont;
											}

	public ScratchesResponse				getScratchesResponse () {
												return scratchesResponse;
											}

	public Typeface							getLeagueSpartanFont () {
												return leagueSpartanFont;
											}

	public MainResponse						getSecondaryMainResponse () {
												return secondaryMainResponse;
											}

	/**
	 * Tries sources in order. First comes the telephony device ID. When that is null, the build
	 * serial is used unless it is null or "unknown", then the secure ANDROID_ID unless it is null
	 * or equals the single excluded value, and otherwise "empty". Serial and ANDROID_ID results
	 * get a prefix naming their source. Any exception, for example a SecurityException when the
	 * phone-state permission is missing, is reported and yields "err".
	 */
	@SuppressLint ("MissingPermission")
	public String							getDeviceIdentifier () {
												try {
													String deviceIdString = "";
													TelephonyManager telephonyManager = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
													if (telephonyManager.getDeviceId () == null) {
														// The secure ID is read before the serial check but
														// is only used when the serial is unusable.
														deviceIdString = Settings.Secure.getString ( getContentResolver (), Settings.Secure.ANDROID_ID );
														if (android.os.Build.SERIAL != null && !android.os.Build.SERIAL.equalsIgnoreCase ("unknown")) {
															deviceIdString = "ANDROID-SERIAL-" + android.os.Build.SERIAL;
														} else if (deviceIdString != null && !deviceIdString.equalsIgnoreCase ("9774d56d682e549c")) {
															deviceIdString = "ANDROID-ID-" + deviceIdString;
														} else {
															deviceIdString = "empty";
														}
													} else {
														deviceIdString = telephonyManager.getDeviceId ();
													}
													return deviceIdString;
												} catch (Exception e) {
													e.printStackTrace ();
													if (Crashlytics.getInstance () != null) {
														Crashlytics.logException (e);
													}
													return "err";
												}
											}

	public Bitmap							getScreenBitmap () {
												return screenBitmap;
											}

	public void								setScreenBitmap (Bitmap screenBitmap) {
												this.screenBitmap = screenBitmap;
											}
	
	/**
	 * SDK logging is enabled only when debugLogging is set, and onCreate resets that flag to false
	 * before this task runs. getAutoInstance sets up the shared Branch instance for this
	 * application.
	 */
	public void								initBranch () {
			// Branch logging for debugging
			if (debugLogging) {
				Branch.enableLogging ();
			}

			// Initialize the Branch object
			Branch.getAutoInstance (this);
	}

	/**
	 * Measures the default display and publishes landscape width and height to Constants and
	 * AllPrecomputations. It then reports size metrics to Answers and finally calls
	 * initOptionalServices. It runs as onCreate's first background task, so later tasks can rely
	 * on the screen constants.
	 */
	public final void						initDisplay2 () {
												display = ( (WindowManager) getSystemService ( Context.WINDOW_SERVICE ) ).getDefaultDisplay ();

												displayMetrics = new DisplayMetrics ();
												display.getMetrics ( displayMetrics );

												Point size = new Point ();
												display.getSize (size);

												density = displayMetrics.density;

												// The larger side always becomes the width and the
												// smaller side the height, whatever the current
												// orientation. A 1080 x 2340 portrait size gives
												// width 2340 and height 1080.
												Constants.DEVICE_SCREEN_WIDTH = Math.max (size.x, size.y);
												Constants.DEVICE_SCREEN_HEIGHT = Math.min (size.x, size.y);

												AllPrecomputations.setScreenSize ( Constants.DEVICE_SCREEN_WIDTH, Constants.DEVICE_SCREEN_HEIGHT );

												if (Build.VERSION.SDK_INT >= 24) {
													// dpi = surfaceDip * (DENSITY_DEVICE_STABLE / 160)
													if (debugLogging) {
														Log.logInfo(logTag, "initDisplay() " +
															  "(w/h) " + Constants.DEVICE_SCREEN_WIDTH + "/" + Constants.DEVICE_SCREEN_HEIGHT +
															  " densityStable: " + DisplayMetrics.DENSITY_DEVICE_STABLE + " densityDpi: " + displayMetrics.densityDpi + " / density " + displayMetrics.density + " -> " + (float) DisplayMetrics.DENSITY_DEVICE_STABLE / DisplayMetrics.DENSITY_DEFAULT +
															  " densityDef: " + DisplayMetrics.DENSITY_DEFAULT
												  );
													}
													// When densityDpi differs from the stable device
													// density, density is recomputed from the stable
													// value; a stable 420 dpi gives 420 / 160 = 2.625.
													// densityDpi itself keeps its current value.
													if (DisplayMetrics.DENSITY_DEVICE_STABLE != displayMetrics.densityDpi) {
														displayMetrics.density =  (float) DisplayMetrics.DENSITY_DEVICE_STABLE / DisplayMetrics.DENSITY_DEFAULT;
													}
												}

												Answers.getInstance().logCustom(new CustomEvent ("ScreenSize")
														.putCustomAttribute("metrics.densityDpi", displayMetrics.densityDpi)
														);

												// Width is the larger side, so the first branch
												// always applies except on a square screen, where
												// both branches give 1. A 2340 x 1080 screen gives
												// about 2.17.
												float ratio =
														(float) Constants.DEVICE_SCREEN_WIDTH /
														Constants.DEVICE_SCREEN_HEIGHT > 1 ?
																(float) Constants.DEVICE_SCREEN_WIDTH / Constants.DEVICE_SCREEN_HEIGHT
																:
																(float) Constants.DEVICE_SCREEN_HEIGHT / Constants.DEVICE_SCREEN_WIDTH
																;

												Answers.getInstance().logCustom (new CustomEvent ("ScreenRatio").
														putCustomAttribute("ratio", ratio));


												// Reads the resources' display metrics rather than
												// the field filled above, so this event reflects the
												// density that resources are chosen for.
												DisplayMetrics dm = getResources().getDisplayMetrics();
												if (dm.densityDpi == 160) {
													Answers.getInstance().logCustom(new CustomEvent("Mdpi"));
												}

												// Empty in this class. It is called last, after
												// every display value above has been set.
												initOptionalServices();
											}


	/**
	 * Publishes version name and code, sub id, country code, GMT offset and app name into
	 * Constants. If the package lookup fails, the version constants keep their previous values and
	 * the remaining assignments still run.
	 */
	public final void						initGameInfo () {
												// Game Specific
												PackageInfo packageInfo = null;

												try {
													packageInfo = getPackageManager ().getPackageInfo (getPackageName (), 0);
												} catch (PackageManager.NameNotFoundException e) {
													e.printStackTrace ();
												}

												if (packageInfo != null) {
													Constants.GAME_VERSION_NAME = packageInfo.versionName;
													Constants.GAME_VERSION_NUMBER = String.valueOf (packageInfo.versionCode);
												}

												// Enum valueOf throws IllegalArgumentException when
												// the resource string names no GameSubId constant.
												// That ends this task before the country, time zone
												// and app name are set.
												Constants.GAME_SUB_ID = GameSubId.valueOf (getString (R.string.game_sub_id));
												Constants.COUNTRY_CODE = getCountryCode ();
												Constants.TIMEZONE = getGmtOffset ();
												Constants.APP_NAME = getString (R.string.app_name);
											}

	/**
	 * Builds the shared OkHttpClient. It allows at most 10 concurrent requests and keeps up to 10
	 * idle connections for 15 seconds each. It uses a 15-second connect timeout and the listed TLS
	 * specs plus cleartext, so plain http URLs are accepted.
	 */
	public void								initHttpClient () {
												int maxRequests = 10; 
												Dispatcher dispatcher = new Dispatcher();
												dispatcher.setMaxRequests(maxRequests);
												
												int idleConnections = 10;
												long keepAliveDuration = 15;
												ConnectionPool connectionPool = new ConnectionPool (idleConnections, keepAliveDuration, TimeUnit.SECONDS);
												
												// Tags sockets opened afterwards on this executor
												// thread for traffic accounting. The tag is per
												// thread.
												TrafficStats.setThreadStatsTag (0x2710);
												
												// Both branches apply the same options, so any
												// change to the client settings has to be made in
												// both.
												if (debugLogging) {
													OkHttpClient.Builder builder = new OkHttpClient ().newBuilder ();
													builder.connectTimeout (15, TimeUnit.SECONDS);
													builder.connectionSpecs (
														Arrays.asList (
															ConnectionSpec.RESTRICTED_TLS,
															ConnectionSpec.MODERN_TLS,
															ConnectionSpec.COMPATIBLE_TLS,
															ConnectionSpec.CLEARTEXT
														)
													);
													builder.dispatcher (dispatcher);
													builder.connectionPool (connectionPool);
													
													// With retries off, a failed connection surfaces to
													// the caller as an error and is not retried silently
													// by OkHttp.
													builder.retryOnConnectionFailure (false);
													
													
													httpClient = builder.build ();
												} else {
													OkHttpClient.Builder builder = new OkHttpClient ().newBuilder ();
													builder.connectTimeout (15, TimeUnit.SECONDS);
													builder.connectionSpecs (
														Arrays.asList (
															ConnectionSpec.RESTRICTED_TLS,
															ConnectionSpec.MODERN_TLS,
															ConnectionSpec.COMPATIBLE_TLS,
															ConnectionSpec.CLEARTEXT
														)
													);
													
													builder.dispatcher (dispatcher);
													builder.connectionPool (connectionPool);
													builder.retryOnConnectionFailure (false);
													
													httpClient = builder.build ();
												}
											}

	/**
	 * Starts an empty set. getSeasonalFactory iterates it and throws a NullPointerException if it
	 * runs before this task.
	 */
	public void								initSeasonalFactories () {
												seasonalFactories = new HashSet<SeasonalFactory>();
											}

	/**
	 * Empty in this class. initDisplay2 calls it as its last step.
	 */
	public void								initOptionalServices () {

											}

	/**
	 * Skips setup when isTapjoyEnabled is false or the key resource has two characters or fewer.
	 * Otherwise it connects with SDK logging off, and the listener only logs the outcome.
	 */
	public void							initTapjoy () {
												if (!getInstance().isTapjoyEnabled() || getString(R.string.tapjoy_sdk_key).length() <= 2) {
													// not enabling TapJoy and or no valid key
													return;
												}
												Hashtable<String, Object> connectFlags = new Hashtable<>();
                                                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");

                                                // Connect with the SDK key.
												Tapjoy.setDebugEnabled(false);
                                                Tapjoy.connect(getApplicationContext(),
                                                        getString(R.string.tapjoy_sdk_key),
                                                        connectFlags,
                                                        new TJConnectListener() {
                                                            @Override
                                                            public void onConnectSuccess( ) {
                                                                Log.logDebug("TapJoy", "connectSuccess");
                                                            }

                                                            @Override
                                                            public void onConnectFailure() {
                                                                Log.logErrorWithTag("TapJoy", "connectFail");
                                                            }
                                                        });
                                            }

	/**
	 * Runs its body only while preferences is null, so repeated calls cost one null check.
	 * setDefaultValues with readAgain false writes the XML defaults only the first time and leaves
	 * stored user choices untouched.
	 */
	public void								initPreferences () {
												if (preferences == null) {
													PreferenceManager.setDefaultValues (this, R.xml.preferences, false);
													preferences = PreferenceManager.getDefaultSharedPreferences (this);
												}
											}

	/**
	 * createFromAsset throws when an asset is missing, which ends this task and leaves the fonts
	 * after the failing one null.
	 */
	public void								loadFonts () {
												boldFont = Typeface.createFromAsset (getAssets (), "Bold.otf");
												digitFont = Typeface.createFromAsset (getAssets (), "Digit.ttf");
												leagueSpartanFont = Typeface.createFromAsset (getAssets (), "LeagueSpartan.otf");
												passionOneFont = Typeface.createFromAsset (getAssets (), "passion_one_regular.otf");
												josefinRegularFont = Typeface.createFromAsset (getAssets (), "JosefinSansRegular.ttf");
												josefinSemiBoldFont = Typeface.createFromAsset (getAssets (), "JosefinSansSemiBold.ttf");
												robotoSlabBoldFont = Typeface.createFromAsset (getAssets (), "RobotoSlab_Bold.ttf");
											}

	@Override
	public void								onCreate () {
												// The trace measures only this method on the main
												// thread; the queued tasks finish after trace.stop.
												Trace trace = FirebasePerformance.startTrace ("onCreate_CommonApplication");
												super.onCreate ();
												debugLogging = false;
												// Crash reporting starts on the main thread before
												// any task is queued, so the Crashlytics calls made
												// inside the tasks come after it.
												Fabric.with (this, new Crashlytics ());
												// The first task sets up screen metrics, preferences
												// and the connectivity manager. Until it completes,
												// isNetworkConnected returns false and the sound
												// preference reads fall back to true.
												backgroundExecutor.submit (() -> {
													initDisplay2 ();
													initPreferences ();
													stopFinalizerWatchdog ();
													connectivityManager = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
												});
												backgroundExecutor.submit (() -> {
													initGameInfo ();
												});
												backgroundExecutor.submit (() -> {
													// Reads Constants.GAME_SUB_ID, which initGameInfo
													// assigns in the task queued before this one.
													if (!isAmazonBuild ()) {
														initAdvertisingId ();
													} else {
														initUdid ();
													}
												});
												backgroundExecutor.submit (() -> {
													AnalyticsUtils.init (getApplicationContext ());
												});
												// The regular font is loaded in its own task, so a
												// failure in loadFonts does not leave it null, and a
												// failure here does not stop loadFonts.
												backgroundExecutor.submit (() -> {
													regularFont = Typeface.createFromAsset (getAssets (), "Regular.otf");
												});
												backgroundExecutor.submit (() -> {
													loadFonts ();
												});
												backgroundExecutor.submit (() -> {
													initHttpClient ();
												});
												backgroundExecutor.submit (() -> {
													initSeasonalFactories ();
												});
												backgroundExecutor.submit (() -> {
													initTapjoy ();
												});
												backgroundExecutor.submit (() -> {
													initBranch ();
												});
												trace.stop ();
											}
	
	/**
	 * Returns the current offset of the default time zone as "GMT+hh" or "GMT-hh".
	 */
	public static String					getGmtOffset () {
												// Uses the zone's offset at the current instant, so
												// daylight saving time is included.
												TimeZone timeZone = TimeZone.getDefault ();
												Calendar calendar = GregorianCalendar.getInstance (timeZone);
												int offsetInMillis = timeZone.getOffset (calendar.getTimeInMillis ());

												// Integer division truncates toward zero and drops
												// the minutes. +5:30 is 19800000 ms, which gives 5
												// and "GMT+05"; -3:30 gives -3, shown as "GMT-03".
												String hours = String.format ( "%02d", Math.abs ( offsetInMillis / 3600000 ) );

												return "GMT" + ( offsetInMillis >= 0 ? "+" : "-" ) + hours;
											}

	public final String						getCountryCode () {
												TelephonyManager tm = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);

												// Falls back to the locale's country only when the
												// SIM value is null or empty.
												String countryCode = tm.getSimCountryIso ();
												if (countryCode == null || countryCode.isEmpty ()) {
													countryCode = Locale.getDefault ().getCountry ();
												}
												return countryCode;
											}

	public GameServerResponse				getGameServerResponse () {
												return gameServerResponse;
											}

	public void								setGameServerResponse (GameServerResponse gameServerResponse) {
												this.gameServerResponse = gameServerResponse;
											}

	/**
	 * Uses the same source order as getDeviceIdentifier but writes Constants.UDID and has no
	 * "empty" fallback. When neither the serial nor the secure ID qualifies, Constants.UDID keeps
	 * its previous value. onCreate calls this instead of initAdvertisingId when isAmazonBuild is
	 * true.
	 */
	@SuppressLint ("MissingPermission")
	public void								initUdid () {
												try {
													String deviceIdString = "";
													TelephonyManager telephonyManager = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);

													if (telephonyManager.getDeviceId () == null) {
														deviceIdString = Settings.Secure.getString ( getContentResolver (), Settings.Secure.ANDROID_ID );
														if (android.os.Build.SERIAL != null && !android.os.Build.SERIAL.equalsIgnoreCase ("unknown")) {
															Constants.UDID = "ANDROID-SERIAL-" + android.os.Build.SERIAL;
														} else if (deviceIdString != null && !deviceIdString.equalsIgnoreCase ("9774d56d682e549c")) {
															Constants.UDID = "ANDROID-ID-" + deviceIdString;
														}
													} else {
														Constants.UDID = telephonyManager.getDeviceId ();
													}

													if (debugLogging) {
														Log.logDebug (logTag, "Constants.UDID: " + Constants.UDID);
													}
												} catch (Exception e) {

												// A failure is printed, logged to Crashlytics as an
												// exception plus a log line, and sent as an Answers
												// event. The inner catch keeps a reporting failure
												// from escaping the task.
												e.printStackTrace ();
												try {
													if (Crashlytics.getInstance() != null) {
														Crashlytics.logException(e);
													}
													if (Crashlytics.getInstance() != null) {
														Crashlytics.log("UdidInitFailed");
													}
													Answers.getInstance().logCustom(new CustomEvent ("UdidInitFailed"));

												} catch (Exception ex) { }
											}
											}

	/**
	 * Each failure, or each value shorter than 5 characters, triggers a fresh call. udidRetryCount
	 * is never reset, so there are at most 3 retries per process. Once the count reaches 3, a
	 * valid value is still stored but no further retry is made.
	 */
	public void								initAdvertisingId () {
												// Fetches the advertising ID on the io scheduler and
												// delivers it after a 333 ms delay. Only a value of
												// five or more characters is stored in
												// Constants.UDID.
												Single.create((SingleEmitter<String> e) -> {
													e.onSuccess(AdvertisingIdClient.getAdvertisingIdInfo(getInstance()).getId());
												})
												.subscribeOn (Schedulers.io ())
												.observeOn (AndroidSchedulers.mainThread ())
												.delay (333, TimeUnit.MILLISECONDS)
												.subscribe (new SingleObserver<String> () {
													
													@Override
													public void onSubscribe (Disposable d) {
																				}
													
													@Override
													public void onSuccess (String value) {
																					// While retries are left, a null or short value
																					// triggers a retry. Once three retries are used, a
																					// valid value is still stored and a short one is
																					// dropped without touching Constants.UDID.
																					if (udidRetryCount < 3 || (value != null && value.length () >= 5)) {
																						if (value != null && value.length () >= 5) {
																							Constants.UDID = value;
																							Log.logInfo ("initUDID", "onSuccess: YEAAAAAAAA" + udidRetryCount);
																						} else {
                                                                                            Answers.getInstance().logCustom(new CustomEvent ("CA.GoogleAdvIdFailed2"));
                                                                                            Log.logErrorWithTag ("initUDID", "onFSuccess: " + udidRetryCount);
                 								                                            udidRetryCount++;
                 								                                            initAdvertisingId ();
                 							                                            }
																					}
																				}
													
													@Override
													public void onError (Throwable e) {
																					// An error clears Constants.UDID before any retry,
																					// so it stays null unless a later attempt succeeds.
																					Constants.UDID = null;
																					e.printStackTrace ();
																					if (udidRetryCount < 3) {
																						Log.logErrorWithTag ("initUDID", "onError: " + udidRetryCount + " " + e);
                                                                                        udidRetryCount++;
																						initAdvertisingId ();
																					}
																				}
												});
											}

	/**
	 * Compares GAME_SUB_ID, which initGameInfo sets, so the result is meaningful only after that
	 * task has run.
	 */
	public boolean							isAmazonBuild () {
												return Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON ||
														Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO;
											}
	
	public boolean							isTestMode () {
												return testMode;
											}
	
	/**
	 * Returns true in this class. initTapjoy reads it through getInstance, so a subclass override
	 * takes effect.
	 */
	public boolean							isTapjoyEnabled() {
												return true;
											}
	
	public boolean							isAnalyticsEnabled() {
												return false;
											}

	/**
	 * Ends the process at once, without running any further activity lifecycle callbacks.
	 */
	public void								killApp () {
												android.os.Process.killProcess (android.os.Process.myPid ());
												System.exit (0);
											}

	/**
	 * Empty in this class.
	 */
	public void								onGameServerChanged (GameServerResponse gameServerResponse) {

											}

	/**
	 * loadSoundManager calls this with its map before building the sound manager, so entries added
	 * or replaced here are loaded along with the common ones.
	 */
	public void								registerSoundResources (Map <Integer, CommonSoundResource> sounds) {
												
											}

	/**
	 * Posts the work to the main looper, so callers may be on any thread. The first call inflates
	 * the custom layout and creates the single toast, and later calls reuse it. Exceptions both
	 * inside and outside the posted block are only reported to Crashlytics.
	 */
	public void								showToastAt (final String message, final boolean lengthLong, final int gravity, final int x, final int y) {
												try {
													new Handler (getMainLooper ()).post (
														() -> {
															try {
																if (toast == null) {
																	LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
																	View layout = inflater.inflate ( R.layout.toast_layout, null );
																
																	MyTextView text = (MyTextView) layout.findViewById (R.id.toastLayoutTextView);
																	text.setText (message);
																
																	// The toast is built with the application context,
																	// not an activity context.
																	toast = new Toast (getApplicationContext ());
																	toast.setGravity (gravity, x, y);
																	toast.setDuration (lengthLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
																	toast.setView (layout);
																	toast.show ();
																} else {
																	toast.setDuration (lengthLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
																	toast.setGravity (gravity, x, y);
																	// The text is replaced only when it differs, and
																	// show is called only when the toast view is not
																	// displayed. A repeated message while the toast is
																	// visible therefore just updates gravity and
																	// duration.
																	if (!message.equals (((MyTextView) toast.getView ().findViewById (R.id.toastLayoutTextView)).getText ())) {
																		((MyTextView) toast.getView ().findViewById (R.id.toastLayoutTextView)).setText (message);
																	}
																	if (toast.getView ().isShown () == false) {
																		toast.show ();
																	}
																}
															} catch (Exception e) {
																if (Crashlytics.getInstance () != null) {
																	Crashlytics.logException (e);
																}
															}
														}
													);
												} catch (Exception e) {
													if (Crashlytics.getInstance () != null) {
														Crashlytics.logException (e);
													}
												}
											}

	public void								showToast (final String message, final boolean lengthLong) {
												showToastAt(message, lengthLong, Gravity.CENTER, 0, 0);
											}

	/**
	 * Returns true when no main response is loaded. Otherwise it compares the time since the
	 * stored timestamp with the server interval: with an interval of 3600000 ms and a last offer
	 * 30 minutes ago, 1800000 < 3600000 gives false. When the result is true and
	 * updateLastOfferTimestamp is set, the current time is stored.
	 */
	public Boolean							shouldShowOfflineInstantOffer (boolean updateLastOfferTimestamp) {
												if (mainResponse == null) {
													return true;
												}
												Calendar cal = Calendar.getInstance ();
												cal.setTimeInMillis (System.currentTimeMillis ());
												// The default of now minus the interval makes the
												// first call, with nothing stored, return true.
												long lastOfflineInstantOfferTimestamp = getAppPreferences ().getLong ("last_triggered_offline_instant_offer_interval", cal.getTimeInMillis () - mainResponse.offline_instant_offer_interval);
												boolean shouldShow = (cal.getTimeInMillis () - lastOfflineInstantOfferTimestamp) >= mainResponse.offline_instant_offer_interval;

												if (shouldShow) {
													if (updateLastOfferTimestamp) {
														saveLongPreference ("last_triggered_offline_instant_offer_interval", cal.getTimeInMillis ());
													}
												}

												return shouldShow;
											}

	/**
	 * Reads a secure setting by name and returns null on any exception. This value is separate
	 * from the one initAdvertisingId stores in Constants.UDID.
	 */
	public String							getAdvertisingId () {
												try {
													return Settings.Secure.getString (getContentResolver (), "advertising_id");
												} catch (Exception e) {
													return null;
												}
											}

	/**
	 * Builds a send intent whose subject carries app name, user id, versions, game, sub and
	 * platform ids, OS version and device model. The recipient is the feedback address from the
	 * login response. Both getMainResponse and getLoginResponse must be non-null, or a
	 * NullPointerException is thrown.
	 */
	public Intent							createFeedbackIntent () {
												Intent intent = new Intent (android.content.Intent.ACTION_SEND);
												intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
												intent.setType ("text/html");
												intent.putExtra (Intent.EXTRA_SUBJECT, getString (R.string.app_name) + " - " +
														"Id: " + CommonApplication.getInstance ().getMainResponse ().general_uid + " - " +
														"Version Name: " + Constants.GAME_VERSION_NAME + " - " +
														"Version Number: " + Constants.GAME_VERSION_NUMBER + " - " +
														"Game Id: " + Constants.GAME_ID.getId () + " - " +
														"Game Sub Id: " + Constants.GAME_SUB_ID.getId () + " - " +
														"Platform Id: " + Constants.PLATFORM.getId () + " - " +
														"Android Ver: " + Constants.OS_VERSION + " - " +
														"Device: " + Constants.DEVICE_MODEL);
												intent.putExtra (Intent.EXTRA_EMAIL, new String [] { CommonApplication.getInstance ().getLoginResponse ().feedbackEmail });
												return intent;
											}

	public Intent							createFeedbackIntentWithUdid () {
												Intent intent = new Intent (android.content.Intent.ACTION_SEND);
												intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
												intent.setType ("text/html");
												// Same subject as createFeedbackIntent, with
												// Constants.UDID and a fresh getDeviceIdentifier
												// result appended. That call reads telephony state
												// again each time.
												intent.putExtra (Intent.EXTRA_SUBJECT, getString (R.string.app_name) + " - " +
														"Id: " + CommonApplication.getInstance ().getMainResponse ().general_uid + " - " +
														"Version Name: " + Constants.GAME_VERSION_NAME + " - " +
														"Version Number: " + Constants.GAME_VERSION_NUMBER + " - " +
														"Game Id: " + Constants.GAME_ID.getId () + " - " +
														"Game Sub Id: " + Constants.GAME_SUB_ID.getId () + " - " +
														"Platform Id: " + Constants.PLATFORM.getId () + " - " +
														"Android Ver: " + Constants.OS_VERSION + " - " +
														"Device: " + Constants.DEVICE_MODEL +
														" --> AID: " + Constants.UDID +
														" --> UDID: " + getDeviceIdentifier ()
												);
												intent.putExtra (Intent.EXTRA_EMAIL, new String [] { CommonApplication.getInstance ().getLoginResponse ().feedbackEmail });
												return intent;
											}

	/**
	 * Linear scan that returns the first server with a matching id. It returns null when the list
	 * is unset or nothing matches.
	 */
	public GameServerResponse				getGameServerById (int gameServerId) {
												if (gameServers == null) {
													return null;
												}

												for (GameServerResponse gameServerResponse : gameServers) {
													if (gameServerResponse.id == gameServerId) {
														return gameServerResponse;
													}
												}

												return null;
											}

	public void								setGameServers (List <GameServerResponse> gameServersList) {
												gameServers = gameServersList;
											}

	/**
	 * Maps densityDpi to a bucket name; any value not listed, such as 320, 420 or 640, falls to
	 * "xhdpi". initDisplay2 never changes densityDpi, so the result follows the current density
	 * rather than the stable one. displayMetrics must already be set by initDisplay2.
	 */
	public String							getScreenDensityName () {
												switch (displayMetrics.densityDpi) {
													case DisplayMetrics.DENSITY_LOW: return "ldpi";
													case DisplayMetrics.DENSITY_MEDIUM: return "mdpi";
													case DisplayMetrics.DENSITY_HIGH: return "hdpi";
													case DisplayMetrics.DENSITY_XXHIGH: return "xxhdpi";
													default: return "xhdpi";
												}
											}

	public MainResponse						getMainResponse () {
												return mainResponse;
											}

	public LoginResponse					getLoginResponse () {
												return loginResponse;
											}

	/**
	 * Persists the released-apps list as JSON and two string fields with synchronous commits
	 * before storing the response. Passing null clears the field but leaves the saved values in
	 * place.
	 */
	public void								setLoginResponse (LoginResponse loginResponse) {
												if (loginResponse != null) {
													saveStringPreference ("loginResponse_releasedAppsResponse", gson.toJson (loginResponse.releasedAppsResponse));
													saveStringPreference ("loginResponse_facebookPageId", loginResponse.facebookPageId);
													saveStringPreference ("loginResponse_gameMarketUrl", loginResponse.gameMarketUrl);
												}
												this.loginResponse = loginResponse;
											}

	public AmazonBillingInterface			getAmazonBilling () {
												return amazonBilling;
											}

	/**
	 * Runs on the shared executor after every task queued before it. The non-null audioManager
	 * check means only the first run builds anything; later calls return at once.
	 */
	public void								loadSoundManager () {
												backgroundExecutor.submit (
													() -> {
														if (audioManager != null) {
															return;
														}

														Log.logInfo (logTag, "loadCommonSoundManager() Start Loading CommonApplication Sounds");

														audioManager = (AudioManager) getSystemService (Context.AUDIO_SERVICE);
														activeMediaPlayers = new HashSet<>();

														// Keys are the ids later passed to playSound,
														// stopSound and playSoundWithOptions. Putting a key
														// twice keeps only the last resource.
														Map <Integer, CommonSoundResource> splashScreenSounds = new HashMap<>();
														splashScreenSounds.put (0, new CommonSoundResource (R.raw.chips_to_winner));
														splashScreenSounds.put (2, new CommonSoundResource (R.raw.notification));
														splashScreenSounds.put (3, new CommonSoundResource (R.raw.welcome_to_game));
														splashScreenSounds.put (6, new CommonSoundResource (R.raw.daily_bonus_dialog_animating));
														splashScreenSounds.put (4, new CommonSoundResource (R.raw.daily_bonus_collect));
														splashScreenSounds.put (5, new CommonSoundResource (R.raw.daily_bonus_collect_final));
														splashScreenSounds.put (7, new CommonSoundResource (R.raw.daily_bonus_collect_warning));
														splashScreenSounds.put (9, new CommonSoundResource (R.raw.popup_balloon));
														splashScreenSounds.put (10, new CommonSoundResource (R.raw.scratch_play_again_sound));
														
														splashScreenSounds.put (11, new CommonSoundResource (R.raw.instant_offer_small));
														splashScreenSounds.put (24, new CommonSoundResource (R.raw.notification2));
														splashScreenSounds.put (25, new CommonSoundResource (R.raw.claim_pressed));

														splashScreenSounds.put (26, new CommonSoundResource (R.raw.dialog_offer_crazy));
														splashScreenSounds.put (27, new CommonSoundResource (R.raw.dialog_offer_simple));
														splashScreenSounds.put (1, new CommonSoundResource (R.raw.popup_open));
														splashScreenSounds.put (29, new CommonSoundResource (R.raw.secret_bonus));

														// Mega Bonus Sounds
														splashScreenSounds.put (16, new CommonSoundResource (R.raw.megabonus_bell));
														splashScreenSounds.put (18, new CommonSoundResource (R.raw.megabonus_voicefx));
														splashScreenSounds.put (19, new CommonSoundResource (R.raw.megabonus_icon_movement));
														splashScreenSounds.put (20, new CommonSoundResource (R.raw.megabonus_spotlightsopen));
														splashScreenSounds.put (21, new CommonSoundResource (R.raw.megabonus_icon_zoom));
														splashScreenSounds.put (22, new CommonSoundResource (R.raw.megabonus_motionup));
														splashScreenSounds.put (23, new CommonSoundResource (R.raw.megabonus_panel));

														
														// Video Reward
														splashScreenSounds.put (30, new CommonSoundResource (R.raw.videoreward_show_chest));
														splashScreenSounds.put (31, new CommonSoundResource (R.raw.videoreward_open));
														splashScreenSounds.put (32, new CommonSoundResource (R.raw.videoreward_diamond_anim));
														splashScreenSounds.put (33, new CommonSoundResource (R.raw.videoreward_lw_anim));

														registerSoundResources(splashScreenSounds);

														// The manager is assigned last, so the static sound
														// helpers stay no-ops until every resource above,
														// including those from registerSoundResources, has
														// been handed over.
														soundManager = new CommonSoundManager (splashScreenSounds, 0.7f);
													}
												);
											}

	public DisplayMetrics					getDisplayMetrics2 () {
												return displayMetrics;
											}

	public LoyaltyLevelDetails				getLoyaltyLevelDetails () {
												return loyaltyLevelDetails;
											}

	public void								setLoyaltyLevelDetails (LoyaltyLevelDetails loyaltyLevelDetails) {
												this.loyaltyLevelDetails = loyaltyLevelDetails;
											}

	public List <CheckoutPricePointResponse>	getCheckoutPricePoints () {
												return checkoutPricePoints;
											}

	public void								setCheckoutPricePoints (List <CheckoutPricePointResponse> checkoutPricePointsList) {
												checkoutPricePoints = checkoutPricePointsList;
											}

	public	List <CheckoutPricePointResponse>				getSecondaryCheckoutPricePoints () {
												return secondaryCheckoutPricePoints;
											}

	public LuckyWheelWinningPointsResponse	getLuckyWheelWinningPoints () {
												return luckyWheelWinningPoints;
											}

	public void								setLuckyWheelWinningPoints (LuckyWheelWinningPointsResponse luckyWheelWinningPoints) {
												this.luckyWheelWinningPoints = luckyWheelWinningPoints;
											}

	public void								setScratchesResponse (ScratchesResponse scratchesResponse) {
												this.scratchesResponse = scratchesResponse;
											}

	public float							getDensity () {
												return density;
											}

	public void								setSecondaryCheckoutPricePoints (List <CheckoutPricePointResponse> secondaryCheckoutPricePointsList) {
												secondaryCheckoutPricePoints = secondaryCheckoutPricePointsList;
											}

	public void								setScreenOrientation (int orientation) {
												screenOrientation = orientation;
											}

	public void								setFacebookStoryEntries (List<String> facebookStoryEntriesList) {
												facebookStoryEntries = facebookStoryEntriesList;
											}

	public List<String>				getFacebookStoryEntries() {
											return facebookStoryEntries;
										}

	/**
	 * Each save helper initializes preferences and then writes one value with commit, which writes
	 * to disk synchronously on the calling thread. The boolean result of commit is ignored.
	 */
	public void							saveBooleanPreferenceByRes (int stringPrefKey, boolean value) {
												getInstance ().initPreferences ();
												SharedPreferences.Editor sharedPreferencesEditor = preferences.edit ();
												sharedPreferencesEditor.putBoolean (getString (stringPrefKey), value);
												sharedPreferencesEditor.commit ();
											}
	public void							saveStringPreference (String stringPref, String value) {
												getInstance ().initPreferences ();
												SharedPreferences.Editor sharedPreferencesEditor = preferences.edit ();
												sharedPreferencesEditor.putString (stringPref, value);
												sharedPreferencesEditor.commit ();
											}

	public void							saveLongPreference (String stringPref, long value) {
												getInstance ().initPreferences ();
												SharedPreferences.Editor sharedPreferencesEditor = preferences.edit ();
												sharedPreferencesEditor.putLong (stringPref, value);
												sharedPreferencesEditor.commit ();
											}

	public void							saveIntPreference (String stringPref, int value) {
												getInstance ().initPreferences ();
												SharedPreferences.Editor sharedPreferencesEditor = preferences.edit ();
												sharedPreferencesEditor.putInt (stringPref, value);
												sharedPreferencesEditor.commit ();
											}

	public void							saveBooleanPreference (String stringPref, boolean value) {
												getInstance ().initPreferences ();
												SharedPreferences.Editor sharedPreferencesEditor = preferences.edit ();
												sharedPreferencesEditor.putBoolean (stringPref, value);
												sharedPreferencesEditor.commit ();
											}

	/**
	 * Resolves the string resource id to the key and reads the value with the supplied default.
	 */
	public boolean							getBooleanPreference (int stringPrefKey, boolean defaultValue) {
												getInstance ().initPreferences ();
												return preferences.getBoolean (getString (stringPrefKey), defaultValue);
											}


	public void							setAmazonBilling (AmazonBillingInterface amazonBilling) {
											this.amazonBilling = amazonBilling;
										}

	public WeakReference <Activity>			getPreviousActivity () {
												return previousActivity;
											}

	public void								setPreviousActivity (WeakReference <Activity> previousActivityReference) {
												this.previousActivity = previousActivityReference;
											}

	public WeakReference <Activity>			getCurrentActivity () {
												return currentActivity;
											}

	public void								setCurrentActivity (WeakReference <Activity> currentActivityReference) {
												this.currentActivity = currentActivityReference;
											}

	public static void						setBrowserActivityClass (Class browserActivityClass2) {
												browserActivityClass = browserActivityClass2;
											}

	/**
	 * Rewrites loginResponse.releasedAppsResponse in place. It keeps only ids in excludedGameIds,
	 * pulls out this app's own entry, moves entries whose package is not installed to the end,
	 * then puts this app's entry first. Example: [B (id 2, not installed), C (id 5), A (id 1,
	 * installed), self (id 3)] becomes [B, A] after the first two steps, [A, B] after the third,
	 * and [self, A, B] at the end.
	 */
	public void							filterReleasedAppsList (MainResponse mainResponse) {
												if (loginResponse == null || loginResponse.releasedAppsResponse == null) {
													return;
												}

												MAIN: {
														ListIterator <ReleasedAppResponse> listIterator = loginResponse.releasedAppsResponse.listIterator ();
														// An entry whose id matches any listed id moves on
														// to the next entry via continue INNER. Reaching
														// remove means no id matched.
														INNER: while (listIterator.hasNext ()) {
															ReleasedAppResponse releasedAppResponse = listIterator.next ();
															for (int excludedGameId : excludedGameIds) {
																if (excludedGameId == releasedAppResponse.released_game_id) {
																	continue INNER;
																}
															}
															listIterator.remove ();
														}
													}

													ReleasedAppResponse first = null;
													ListIterator <ReleasedAppResponse> listIterator = loginResponse.releasedAppsResponse.listIterator ();
													// Only the first entry whose package equals this
													// app's package is taken out. Every entry checked
													// must have a non-null released_game_package, or the
													// equals call throws.
													MAIN: while (listIterator.hasNext ()) {
														ReleasedAppResponse releasedAppResponse = listIterator.next ();
														if (releasedAppResponse.released_game_package.equals (getPackageName ()) == true) {
															first = releasedAppResponse;
															listIterator.remove ();
															break MAIN;
														}
													}

													// Entries that are not installed go through a
													// HashSet, so their relative order at the end of the
													// list is not kept. Only RuntimeExceptions from this
													// step are caught and reported.
													try {
														Iterator <ReleasedAppResponse> iterator = loginResponse.releasedAppsResponse.iterator ();
														Set <ReleasedAppResponse> releasedAppResponseListTemp = new HashSet <> ();
														ReleasedAppResponse releasedAppResponse;
														PackageManager packageManager = getPackageManager ();
														while (iterator.hasNext ()) {
															releasedAppResponse = iterator.next ();
															if (!isPackageInstalled(releasedAppResponse.released_game_package, packageManager)) {
																iterator.remove ();
																releasedAppResponseListTemp.add (releasedAppResponse);
															}
														}
														Iterator<ReleasedAppResponse> iterator2 = releasedAppResponseListTemp.iterator();
														while (iterator2.hasNext ()) {
															releasedAppResponse = iterator2.next ();
															loginResponse.releasedAppsResponse.add (releasedAppResponse);
														}
													} catch (RuntimeException e) {
														if (Crashlytics.getInstance () != null) {
															Crashlytics.logException (e);
														}
													}
													// Reinserts this app's entry at index 0, only when
													// an entry matched this package.
													if (first != null) {
														loginResponse.releasedAppsResponse.add (0, first);
													}
												}

	// Ids of the released games whose packages are installed; falls back to the saved list when no login response is present
	public Set <Integer>					getInstalledReleasedGameIds () {
												Set <Integer> installedGameIds = new HashSet <> ();
												try {
													PackageManager packageManager = getPackageManager ();
													List <ReleasedAppResponse> releasedApps = null;
													if (loginResponse != null) {
														releasedApps = loginResponse.releasedAppsResponse;
													}
													if (releasedApps == null) {
														// Falls back to the JSON saved by setLoginResponse.
														// An empty saved string parses to null, and the
														// resulting NullPointerException in the loop is
														// caught below, so the set comes back empty.
														releasedApps = gson.fromJson (getAppPreferences ().getString ("loginResponse_releasedAppsResponse", ""),
																new TypeToken <List <ReleasedAppResponse>> () {}.getType ());
													}
													for (ReleasedAppResponse releasedAppResponse : releasedApps) {
														if (isPackageInstalled (releasedAppResponse.released_game_package, packageManager)) {
															installedGameIds.add (releasedAppResponse.released_game_id);
														}
													}
												} catch (RuntimeException e) {
													if (Crashlytics.getInstance () != null) {
														Crashlytics.logException (e);
													}
												}
												return installedGameIds;
											}

	/**
	 * A package the manager reports as unknown counts as not installed. Any other exception
	 * propagates to the caller.
	 */
	public boolean							isPackageInstalled(String packagename, PackageManager packageManager) {
												boolean gameAppQueryResult;
												try {
													packageManager.getPackageInfo(packagename, 1);
													gameAppQueryResult = true;
												} catch (PackageManager.NameNotFoundException e) {
													gameAppQueryResult = false;
												}
												return gameAppQueryResult;
											}

	/**
	 * True only for the user type compared here, and only when a matching story entry exists or
	 * the login response marks a test user with 1. A null main or login response throws inside the
	 * try, is reported, and yields false.
	 */
	public boolean						isFacebookStoryAvailable (FacebookStories facebookStory) {
											try {
												return UserType.fromId (mainResponse.user_type_int) == UserType.IS_FACEBOOK ? ( hasFacebookStory (facebookStory) || loginResponse.testFbUser == 1 ) : false;
											} catch (Exception e) {
												Crashlytics.logException (e);
											}
											return false;
										}

	/**
	 * An entry matches when it contains both the namespace string for the current GAME_ID and the
	 * story's toString, anywhere in the entry. A null list gives false.
	 */
	public boolean						hasFacebookStory (FacebookStories facebookStory) {
											if (facebookStoryEntries == null) {
												return false;
											}
											for (int i = 0; i < facebookStoryEntries.size (); i++) {
												if (facebookStoryEntries.get (i).contains (FacebookNameSpaces.getStringForGame (Constants.GAME_ID))
														&& facebookStoryEntries.get (i).contains (facebookStory.toString ())) {
													return true;
												}
											}
											return false;
										}

	/**
	 * A non-null response also schedules the bonus notifications derived from it. Setting null
	 * only clears the field and makes no notification call.
	 */
	public void							setMainResponse (MainResponse mainResponse) {
											this.mainResponse = mainResponse;
											if (mainResponse != null) {
												LocalPushNotification.scheduleBonusNotifications (this, mainResponse);
											}
										}

	public void							setSecondaryMainResponse (MainResponse mainResponse) {
											secondaryMainResponse = mainResponse;
										}

	/**
	 * Returns the first factory whose id equals the current seasonal id, or null. The set is a
	 * HashSet, so if two factories share an id, which one is returned is not fixed.
	 * initSeasonalFactories must have run first.
	 */
	public SeasonalFactory				getSeasonalFactory () {
											for (SeasonalFactory f : seasonalFactories) {
												if (f.getId() == SeasonalUtils.getSeasonalId()) {
													return f;
												}
											}
											return null;
										}

	public Display						getScreenDisplay () {
											return display;
										}

	/**
	 * GAME_ID and GAME_SUB_ID must already be set, since they decide whether an app secret is
	 * configured. production selects the production environment and INFO logging; otherwise the
	 * sandbox environment and VERBOSE logging are used.
	 */
	public void							initAdjust(boolean production) {
											AdjustConfig config =
													new AdjustConfig (
														this,
														CommonApplication.this.getString (R.string.adjust_io_app_token),
														(production ? AdjustConfig.ENVIRONMENT_PRODUCTION : AdjustConfig.ENVIRONMENT_SANDBOX)
													);
				
											// Only the GAME_ID and GAME_SUB_ID pairs listed here
											// set an app secret. Any other pair starts Adjust
											// without one.
											if (Constants.GAME_ID == GameId.BACCARAT && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.BACCARAT && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.POKER && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.POKER && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.POKER && Constants.GAME_SUB_ID == GameSubId.TANGO) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.ROULLETE && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.ROULLETE && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.ROULLETE && Constants.GAME_SUB_ID == GameSubId.TANGO) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.TANGO) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON) {
												config.setAppSecret(1, 0, 0, 0, 0);
											} else if (Constants.GAME_ID == GameId.BLACKJACK && Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO) {
												config.setAppSecret(1, 0, 0, 0, 0);
											}
				
											config.setLogLevel (production ? LogLevel.INFO : LogLevel.VERBOSE);
											Adjust.onCreate(config);
										}
}
