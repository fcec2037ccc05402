/*
 * Keeps a local copy of the seasonal artwork and sound described by a SeasonalResourcesResponse,
 * and tells callers whether that copy can be used. syncSeasonalResources compares the response
 * with a JSON record stored under seasonal_preference_stored_key and clears stale files. It then
 * starts a background thread that runs the four fetch methods in turn and writes a new record:
 * state 0 when every requested file exists, 1 otherwise. openCachedFile, getSeasonalId and the
 * getters built on them hand out data only while that record has state 0. The file names used by
 * the savers, the completeness check and clearCache must stay identical.
 */
package com.brisaro.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.GetSeasonalMenuImageRequest;
import com.brisaro.common.platform.requests.GetSeasonalParticlesImageRequest;
import com.brisaro.common.platform.requests.GetSeasonalPurchasesImageRequest;
import com.brisaro.common.platform.requests.GetSeasonalSoundImageRequest;
import com.brisaro.common.platform.responses.SeasonalResourcesResponse;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SeasonalUtils {

    /**
     * Shared guard so that at most one download thread works at a time; a thread that finds it
     * already true skips all work, so the response it carries is never fetched.
     */
    public static volatile AtomicBoolean downloadInProgress = new AtomicBoolean();

    public static void fetchMenuImage(SeasonalResourcesResponse response) {
        // A value of zero or less means the response has no menu image, so no request is made and
        // no file is written.
        if (response.menu_image > 0) {
            GetSeasonalMenuImageRequest request = new GetSeasonalMenuImageRequest(response.seasonalResourcesId);
            // The first element of the call result is cast to Bitmap; a null result writes
            // nothing.
            Object image = request.call().first;
            if (image != null) {
                // The menu image is stored as JPEG at quality 80; the particle image uses PNG, for
                // which Android ignores the quality value.
                SeasonalUtils.saveBitmap("seasonal_menu_image", (Bitmap) image, Bitmap.CompressFormat.JPEG, 80);
            }
        }
    }

    public static void fetchParticlesImage(SeasonalResourcesResponse response) {
        if (response.particles_image > 0) {
            GetSeasonalParticlesImageRequest request = new GetSeasonalParticlesImageRequest(response.seasonalResourcesId);
            Object image = request.call().first;
            if (image != null) {
                SeasonalUtils.saveBitmap("seasonal_particle_image", (Bitmap) image, Bitmap.CompressFormat.PNG, 100);
            }
        }
    }

    public static void fetchPurchasesImage(SeasonalResourcesResponse response) {
        if (response.purchases_image > 0) {
            GetSeasonalPurchasesImageRequest request = new GetSeasonalPurchasesImageRequest(response.seasonalResourcesId);
            Object image = request.call().first;
            if (image != null) {
                SeasonalUtils.saveBitmap("seasonal_purchase_image", (Bitmap) image, Bitmap.CompressFormat.JPEG, 80);
            }
        }
    }

    public static void fetchSound(SeasonalResourcesResponse response) {
        if (response.sound > 0) {
            GetSeasonalSoundImageRequest request = new GetSeasonalSoundImageRequest(response.seasonalResourcesId);
            // The result is cast to InputStream and handed to saveSound, which closes it.
            Object sound = request.call().first;
            if (sound != null) {
                SeasonalUtils.saveSound((InputStream) sound);
            }
        }
    }


    public static void syncSeasonalResources(final SeasonalResourcesResponse response) {
        // A null response or id 0 means no season is active, so all files and the stored record
        // are removed and the readers return null or 0.
        if (response == null || response.seasonalResourcesId == 0) {
            clearCache();
            CommonApplication.getInstance().saveStringPreference("seasonal_preference_stored_key", null);
            return;
        } else {
            String seasonalPreferencesJson = CommonApplication.getInstance().getAppPreferences().getString("seasonal_preference_stored_key", null);
            if (seasonalPreferencesJson != null) {
                SeasonalPreferences seasonalPreferences = CommonApplication.getGson().fromJson(seasonalPreferencesJson, SeasonalPreferences.class);
                // A record for a different id describes another season's files, which are cleared
                // before downloading.
                if (seasonalPreferences.id != response.seasonalResourcesId) {
                    // stored resources belong to another id, clear cache
                    clearCache();
                    CommonApplication.getInstance().saveStringPreference("seasonal_preference_stored_key", null);
                } else if (seasonalPreferences.state == 0) {

                    // With a complete record (state 0) for the same id, only menu_image is
                    // compared: equal means the cache is current and no thread starts, while
                    // different clears everything for a full refetch. A record with state 1 falls
                    // through without clearing, so the download is retried over the files already
                    // present.
                    if (seasonalPreferences.menu_image == response.menu_image) {
                        return;
                    } else {
                        clearCache();
                        CommonApplication.getInstance().saveStringPreference("seasonal_preference_stored_key", null);
                    }
                }
            }

            // Each fetch blocks on request.call(), so downloads run on a new thread and this
            // method returns before any file is written.
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    // compareAndSet flips the flag only if it was false, so a second concurrent
                    // sync exits here; the finally block resets the flag even when a fetch throws.
                    if (downloadInProgress.compareAndSet(false, true)) {
                        try {

                            Log.logVerbose("THREAD", "STARTED");
                            fetchMenuImage(response);

                            fetchParticlesImage(response);

                            fetchPurchasesImage(response);

                            fetchSound(response);

                            // Failed saves are detected by absence, because saveBitmap and
                            // saveSound delete their file when an exception occurs.
                            List<String> files = Arrays.asList(CommonApplication.getInstance().fileList());
                            // Each resource passes when it was not requested (value 0) or its file
                            // exists; a negative value fails the test. Example: menu_image 2 with
                            // the other three 0 gives state 0 if seasonal_menu_image exists, and
                            // state 1 if it does not.
                            if ((response.menu_image == 0 || (response.menu_image > 0 && files.contains("seasonal_menu_image"))) &&
                                    (response.particles_image == 0 || (response.particles_image > 0 && files.contains("seasonal_particle_image"))) &&
                                    (response.purchases_image == 0 || (response.purchases_image > 0 && files.contains("seasonal_purchase_image"))) &&
                                    (response.sound == 0 || (response.sound > 0 && files.contains("seasonal_sound")))) {
                                // State 0 marks the cache complete, letting openCachedFile and
                                // getSeasonalId expose it.
                                CommonApplication.getInstance().saveStringPreference("seasonal_preference_stored_key", CommonApplication.getGson().toJson(new SeasonalPreferences(response.seasonalResourcesId, response.sound, response.menu_image, response.particles_image, response.purchases_image, 0)));
                            } else {
                                // State 1 keeps the files but hides them from readers, and makes
                                // the next sync retry without clearing.
                                CommonApplication.getInstance().saveStringPreference("seasonal_preference_stored_key", CommonApplication.getGson().toJson(new SeasonalPreferences(response.seasonalResourcesId, response.sound, response.menu_image, response.particles_image, response.purchases_image, 1)));
                            }
                            Log.logVerbose("THREAD", "ENDED");
                        } finally {
                            downloadInProgress.set(false);
                        }
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Writes the bitmap to a private app file, replacing any earlier one; if opening, compressing
     * or closing throws, the file is deleted so the completeness check sees it as missing.
     */
    public static void saveBitmap(String filename, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        FileOutputStream fos = null;
        try {
            fos = CommonApplication.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
            bitmap.compress(format, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
            CommonApplication.getInstance().deleteFile(filename);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonApplication.getInstance().deleteFile(filename);
                }
            }
        }
    }

    /**
     * Returns an open stream only when a record exists with state 0 and the file is present,
     * otherwise null; the caller owns the stream and must close it.
     */
    public static FileInputStream openCachedFile(String file) {
        String seasonalPreferencesJson = CommonApplication.getInstance().getAppPreferences().getString("seasonal_preference_stored_key", null);
        if (seasonalPreferencesJson != null) {
            SeasonalPreferences seasonalPreferences = CommonApplication.getGson().fromJson(seasonalPreferencesJson, SeasonalPreferences.class);
            if (seasonalPreferences.state == 0) {
                try {
                    return CommonApplication.getInstance().openFileInput(file);
                } catch (FileNotFoundException e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Decodes the cached file and closes the stream afterwards, including when decoding throws.
     */
    public static Bitmap loadBitmap(String file) {
        FileInputStream stream = openCachedFile(file);
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the stream into the private file seasonal_sound in 1024-byte chunks until read
     * returns -1.
     */
    public static void saveSound(InputStream is) {
        FileOutputStream fOutputStream = null;
        try {
            int DEFAULT_BUFFER_SIZE = 1024;
            byte[] in = new byte[DEFAULT_BUFFER_SIZE];
            int readLength;
            fOutputStream = CommonApplication.getInstance().openFileOutput("seasonal_sound", Context.MODE_PRIVATE);
            BufferedInputStream input = new BufferedInputStream(is);

            readLength = input.read(in);
            while (readLength != -1) {
                fOutputStream.write(in, 0, readLength);
                readLength = input.read(in);
            }
            // The streams are closed here on success and again in finally, which also covers the
            // exception path.
            fOutputStream.flush();
            fOutputStream.close();
            input.close();
        } catch (Exception e) {
            // Any failure while copying removes the partial file, so the sound counts as missing
            // and the record gets state 1.
            CommonApplication.getInstance().deleteFile("seasonal_sound");
        } finally {
            if (fOutputStream != null) {
                try {
                    fOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Bitmap getMenuImage() {
        return SeasonalUtils.loadBitmap("seasonal_menu_image");
    }

    public static Bitmap getPurchaseImage() {
        return SeasonalUtils.loadBitmap("seasonal_purchase_image");
    }

    /**
     * Returns the id of a complete cache, or 0 when there is no record or the last download was
     * incomplete, the same 0 that syncSeasonalResources treats as no season.
     */
    public static int getSeasonalId() {
        String seasonalPreferencesJson = CommonApplication.getInstance().getAppPreferences().getString("seasonal_preference_stored_key", null);
        if (seasonalPreferencesJson != null) {
            SeasonalPreferences seasonalPreferences = CommonApplication.getGson().fromJson(seasonalPreferencesJson, SeasonalPreferences.class);
            if (seasonalPreferences.state == 0) {
                return seasonalPreferences.id;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * The caller must close the returned stream; null means no usable sound.
     */
    public static FileInputStream getSoundStream() {
        return openCachedFile("seasonal_sound");
    }

    /**
     * Deletes the four cached files; deleteFile just returns false for a file that does not exist,
     * so this is harmless on an empty cache.
     */
    public static void clearCache() {
        CommonApplication.getInstance().deleteFile("seasonal_menu_image");
        CommonApplication.getInstance().deleteFile("seasonal_particle_image");
        CommonApplication.getInstance().deleteFile("seasonal_purchase_image");
        CommonApplication.getInstance().deleteFile("seasonal_sound");
    }
}
