/*
 * Configures the roulette app at start-up. It points the shared Constants at the release server
 * and fills in platform, game, device and API settings, then lets the common application start and
 * registers which response and activity classes it should use. Optional services precompute
 * graphics for the screen size and load graphics resources on a background pool. Static fields
 * hold server responses and a small bitmap cache shared across the app.
 */
package com.brisaro.roulette;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.PlatformId;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.sounds.CommonSoundResource;
import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteResources;
import com.brisaro.roulette.responses.StatisticsResponse_2;
import com.brisaro.roulette.responses.StrategiesResponse;
import com.brisaro.roulette.responses.TablesResponse_2;
import com.brisaro.roulette.views.StatisticsSpecificView;
import com.brisaro.tango.roulette.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RouletteApplication extends CommonApplication {

  public static StrategiesResponse strategiesResponse;
  public static TablesResponse_2 tablesResponse;

  /**
   * Insertion-ordered map that drops its oldest entry once a sixth is added, so at most five
   * bitmaps stay cached; the synchronized wrapper lets several threads use it.
   */
  public static Map<Long, Bitmap> bitmapCache = Collections.synchronizedMap(new LinkedHashMap<Long, Bitmap>() {
    public static final long serialVersionUID = 1L;

    @Override
    public boolean removeEldestEntry(Map.Entry<Long, Bitmap> eldest) {
      return size() > 5;
    }
  });

  public static boolean isVibrationEnabled(){
    SharedPreferences preferences = CommonApplication.instance.getAppPreferences();
    String key = CommonApplication.instance.getString(R.string.quick_settings_vibration_preference_key);
    // Falls back to the default from resources when the preference has never been set.
    return preferences.getBoolean(key, CommonApplication.instance.getResources().getBoolean(R.bool.quick_settings_vibration_preference_default_value));
  }

  public final void selectReleaseServer()
  {
    Constants.REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
    billingEnabled = true;
  }

  @Override
  public void initOptionalServices() {
    AllPrecomputations.precompute(Constants.DEVICE_SCREEN_WIDTH, Constants.DEVICE_SCREEN_HEIGHT);

    executor.submit(() -> {
      RouletteResources resources = new RouletteResources();
      graphicsResources = resources;
      // A Thread can be started only once, so start is called only while its state is still NEW.
      if (resources != null && resources.getState() == Thread.State.NEW)
        graphicsResources.start();
    });
  }

  /**
   * No threads are kept idle and no tasks are queued. Up to ten run at once, idle ones end after
   * one second, and a task submitted while all ten are busy is silently discarded.
   */
  public static ExecutorService executor = new ThreadPoolExecutor(0, 10, 1, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadPoolExecutor.DiscardPolicy());

  @Override
  public void onCreate(){
    selectReleaseServer();

    // These values are all in place before super.onCreate() runs.
    Constants.PLATFORM = PlatformId.ANDROID;
    Constants.GAME_ID = GameId.ROULLETE;
    Constants.GAME_SUB_ID = GameSubId.valueOf(getString(R.string.game_sub_id));
    Constants.DEVICE_MODEL = Build.MODEL;
    Constants.OS_VERSION = Build.VERSION.RELEASE;
    Constants.GAME_PACKAGE = getPackageName();

    Constants.API_VERSION_NAME = "2.0";
    Constants.API_VERSION_NUMBER = getString(R.string.api_version_number);

    Constants.DEFAULT_NORMAL_TIME_OUT = 7000;
    Constants.DEFAULT_DELAYED_TIME_OUT = 20000;

    super.onCreate();
    try {

      setStatisticsSpecificViewClass(StatisticsSpecificView.class);
      setStatisticsResponseClass(StatisticsResponse_2.class); // forza statistics 2.0

      // If any class name fails to load, the setters after it are skipped and the exception is
      // only printed.
      setMainResponseClass(Class.forName(getString(R.string.main_response_class)));
      setLobbyActivityClass(Class.forName(getString(R.string.main_menu_activity_class)));
      setLoginActivityClass(Class.forName(getString(R.string.login_activity_class)));
      setFirstActivityClass(Class.forName(getString(R.string.splash_screen_activity_class)));
      setSettingsActivityClass(Class.forName(getString(R.string.settings_activity_class)));
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    // Compares against the server chosen by selectReleaseServer at the start of onCreate.
    initAdjust(Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER);
  }

  @Override
  public boolean isAnalyticsEnabled() {
    return true;
  }

  @Override
  public void registerSoundResources(Map<Integer, CommonSoundResource> all_sounds) {

  }
}
