package com.brisaro.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images from platform requests off the UI thread into ImageViews. A view keeps only its
 * latest load: a new load for the same view cancels the earlier one, and a late result for a view
 * that was given another load is dropped.
 */
public class AsyncDrawableMechanism {

    public static final ExecutorService executor = Executors.newFixedThreadPool (3);

    public static final Handler handler = new Handler (Looper.getMainLooper ());

    /** The load each view waits for. */
    public static final Map <ImageView, Future <?>> loads = new WeakHashMap <> ();

    /**
     * Shows defaultBitmap until the image arrives; it stays when the request fails.
     */
    public static void loadDrawable (Context context, ImageView imageView, Callable <Pair <Bitmap, Integer>> request, Bitmap defaultBitmap) {
        if (defaultBitmap != null) {
            imageView.setImageBitmap (defaultBitmap);
        }
        start (imageView, request, 0, false);
    }

    /**
     * With rounded corners of the given radius, in pixels of the loaded image.
     */
    public static void load (Context context, ImageView imageView, Callable <Pair <Bitmap, Integer>> request, int cornerRadius) {
        start (imageView, request, cornerRadius, false);
    }

    public static void loadImage (Context context, ImageView imageView, Callable <Pair <Bitmap, Integer>> request) {
        start (imageView, request, 0, false);
    }

    /**
     * circle: crops the image to a circle.
     */
    public static void loadImage (Context context, ImageView imageView, Callable <Pair <Bitmap, Integer>> request, boolean circle) {
        start (imageView, request, 0, circle);
    }

    /**
     * Cancels the loads of the views of this activity.
     */
    public static void release (Activity activity) {
        synchronized (loads) {
            Iterator <Map.Entry <ImageView, Future <?>>> iterator = loads.entrySet ().iterator ();
            while (iterator.hasNext ()) {
                Map.Entry <ImageView, Future <?>> entry = iterator.next ();
                if (entry.getKey ().getContext () == activity) {
                    entry.getValue ().cancel (true);
                    iterator.remove ();
                }
            }
        }
    }

    public static void start (final ImageView imageView, final Callable <Pair <Bitmap, Integer>> request, final int cornerRadius, final boolean circle) {
        synchronized (loads) {
            Future <?> previous = loads.remove (imageView);
            if (previous != null) {
                previous.cancel (true);
            }
            final Future <?> [] self = new Future <?> [1];
            self [0] = executor.submit (() -> {
                Bitmap bitmap;
                try {
                    Pair <Bitmap, Integer> result = request.call ();
                    bitmap = result == null ? null : result.first;
                } catch (Exception e) {
                    bitmap = null;
                }
                if (bitmap == null || Thread.currentThread ().isInterrupted ()) {
                    return;
                }
                final Bitmap shaped = circle ? round (bitmap, Math.min (bitmap.getWidth (), bitmap.getHeight ()) / 2f) : cornerRadius > 0 ? round (bitmap, cornerRadius) : bitmap;
                handler.post (() -> {
                    synchronized (loads) {
                        if (loads.get (imageView) != self [0]) {
                            return;
                        }
                        loads.remove (imageView);
                    }
                    imageView.setImageBitmap (shaped);
                });
            });
            loads.put (imageView, self [0]);
        }
    }

    /**
     * A copy of the bitmap with its corners rounded by radius; half the shorter side gives a
     * circle (of a square image).
     */
    public static Bitmap round (Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap (bitmap.getWidth (), bitmap.getHeight (), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas (output);
        Paint paint = new Paint (Paint.ANTI_ALIAS_FLAG);
        paint.setShader (new BitmapShader (bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect (new RectF (0, 0, bitmap.getWidth (), bitmap.getHeight ()), radius, radius, paint);
        return output;
    }
}
