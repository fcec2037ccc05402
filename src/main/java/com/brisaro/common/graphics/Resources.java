/*
 * Loads an application's resources on a background thread and lets other threads block until
 * loading ends. run calls load, which reads the expected resource count, loads the sound manager
 * and runs the subclass's specificLoad. It then sets loaded, wakes every waiter on the shared
 * static lock, and logs and reports the elapsed time. publishProgress sends step numbers to
 * whichever Handler setHandler last installed, under the same lock.
 */
package com.brisaro.common.graphics;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.util.Log;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

abstract public class Resources extends Thread {

    public static Object lock = new Object();
    public Handler handler;
    public static volatile int loadStep;
    public static volatile boolean loaded;
    public static volatile int totalResources;

    /**
     * Returns at once if loading already finished; otherwise it waits on the lock and sleeps 333
     * ms after each wake-up before checking again. An interrupt ends the wait even if loading has
     * not finished.
     */
    public static void waitForResourcesToLoad() {
        try {
            synchronized (Resources.lock) {
                while (!loaded) {
                    Resources.lock.wait();
                    Thread.sleep(333);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public int getLoadStep() {
        return loadStep;
    }

    public void load() {
        loadStep = 0;
        totalResources = CommonApplication.getInstance().getResources().getInteger(R.integer.splash_screen_max);

        long loadStartTime = SystemClock.elapsedRealtime();

        CommonApplication.getInstance().loadSoundManager();
        specificLoad();

        // Set before notifying: a waiter checks the flag while holding the lock, so it either sees
        // true or is already waiting when notifyAll runs.
        loaded = true;
        synchronized (Resources.lock) {
            Resources.lock.notifyAll();
        }
        Log.logDebug("TIME_TO_LOAD_RESOURCES", String.valueOf(SystemClock.elapsedRealtime() - loadStartTime));
        Log.logDebug("SplashScreen", "Resources time_to_load: " + String.valueOf(SystemClock.elapsedRealtime() - loadStartTime));
        try {
            Answers.getInstance().logCustom(new CustomEvent("Resources TimeToLoad").putCustomAttribute("TimeToLoad", SystemClock.elapsedRealtime() - loadStartTime));
        } catch (Exception ignored) {
        }
    }

    public void publishProgress(int i) {
        synchronized (lock) {
            if (handler != null) {
                Message.obtain(handler, 1, i).sendToTarget();
            }
        }
    }

    @Override
    public void run() {
        load();
    }

    public void setHandler(Handler handler) {
        synchronized (lock) {
            this.handler = handler;
        }
    }

    abstract public void specificLoad();
}
