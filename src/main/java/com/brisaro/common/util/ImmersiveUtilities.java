/*
 * Decides whether a window can switch to immersive full-screen, and applies it. Detection compares
 * the display's real metrics with its app-usable metrics, and a gap in either dimension counts as
 * an on-screen navigation bar. canUseImmersiveMode also requires API 19 or newer, a manufacturer
 * other than "Amazon", and a smallest width under 600dp. It further needs no gap along the shorter
 * dimension, which isNavigationBarVisible checks. enableImmersiveMode then sets the hiding flags
 * on the window's decor view.
 */
package com.brisaro.common.util;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

public class ImmersiveUtilities {

  public static boolean isAmazonDevice() {
    return Build.MANUFACTURER.equals("Amazon");
  }

  public static boolean isKitKatOrNewer() {
    return Build.VERSION.SDK_INT >= 19;
  }

  /**
   * Short-circuit order means the Display is queried only on API 19+ devices whose manufacturer is
   * not "Amazon".
   */
  public static boolean canUseImmersiveMode(Display display) {
    return isKitKatOrNewer()
        && !isAmazonDevice()
        && hasNavigationBar(display)
        && isSmallDisplay(display);
  }

  public static boolean isSmallDisplay(Display display) {
    // Both tests read the display's full real metrics; e.g. 1080x1920 px at density 3.0 gives
    // 360dp, under the 600dp limit.
    return getSmallestWidthDp(display) < 600 && !isNavigationBarVisible(display);
  }

  public static boolean isNavigationBarVisible(Display display) {
    boolean show = false;

    // Below API 18 the method returns false without looking at the display.
    if (Build.VERSION.SDK_INT >= 18) {
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      display.getRealMetrics(realDisplayMetrics);

      int realHeight = realDisplayMetrics.heightPixels;
      int realWidth = realDisplayMetrics.widthPixels;

      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);

      int displayHeight = displayMetrics.heightPixels;
      int displayWidth = displayMetrics.widthPixels;

      // Orientation is read from the real size, and a square display takes the portrait branch.
      // Either way only the shorter dimension is compared. E.g. portrait real 1080x1920 with
      // usable 1080x1794 has a width gap of 0, so the result is false even though hasNavigationBar
      // sees the height gap.
      if (realHeight < realWidth) {
        // Landscape mode
        show = realHeight - displayHeight > 0;
      } else {
        // Portrait mode
        show = realWidth - displayWidth > 0;
      }
    }
    return show;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public static float getSmallestWidthDp(Display display) {
    DisplayMetrics metrics = new DisplayMetrics();
    display.getRealMetrics(metrics);
    // Dividing pixels by density gives dp, and taking the smaller side makes the result the same
    // in either orientation.
    float widthDp = metrics.widthPixels / metrics.density;
    float heightDp = metrics.heightPixels / metrics.density;
    return Math.min(widthDp, heightDp);
  }

  public static boolean hasNavigationBar(Display display) {
    try {
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      display.getRealMetrics(realDisplayMetrics);

      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);

      int realHeight = realDisplayMetrics.heightPixels;
      int realWidth = realDisplayMetrics.widthPixels;
      int displayHeight = displayMetrics.heightPixels;
      int displayWidth = displayMetrics.widthPixels;

      // A positive gap in either dimension is enough, e.g. a real height of 1920 against a usable
      // 1794 gives true.
      return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    } catch (Exception e) {
      // Any failure while reading metrics is reported to Crashlytics and treated as no navigation
      // bar.
      Crashlytics.logException(e);
    }

    return false;
  }

  public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
    // Before API 16 the same removal is only available under the older method name.
    if (Build.VERSION.SDK_INT < 16) {
      view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    } else {
      view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public static void enableImmersiveMode(Window window) {
    // Layout flags let content extend under the system bars, and the hide flags remove the
    // navigation and status bars. SYSTEM_UI_FLAG_IMMERSIVE keeps them hidden until the user swipes
    // from an edge.
    window.getDecorView().setSystemUiVisibility(0
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE
    );

    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
  }

  public static int getNavigationBarHeight(Resources resources) {
    // Looks up the framework's navigation_bar_height dimension by name. It returns that configured
    // height in pixels whether or not a bar is showing, and 0 when no such resource exists.
    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    if (resourceId > 0) {
      return resources.getDimensionPixelSize(resourceId);
    }

    return 0;
  }

}
