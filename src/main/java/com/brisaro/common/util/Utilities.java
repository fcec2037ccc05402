/*
 * Static helpers for a game-style Android app: time and date formatting, color and geometry
 * interpolation, bitmap scaling, centered or clipped text drawing on a Canvas, and view scaling
 * and layout hooks. Most methods are independent and stateless, but the color and text helpers
 * share two static scratch objects, so calls are expected to come from one thread, typically the
 * UI thread. Localized labels and fonts come from the CommonApplication singleton, and screen
 * sizes for scaling come from Constants. The text drawers size glyphs relative to a 480-unit
 * reference, then center the measured text bounds on a target rectangle.
 */
package com.brisaro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.views.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members; no instance state is used.
 */
public class Utilities {

    /**
     * Scratch HSV array reused by adjustHue, so each call overwrites it and concurrent calls would
     * corrupt each other's hue.
     */
    public static float[] hsvBuffer = new float[3];
    /**
     * Scratch bounds shared by every draw helper; each call measures into it before translating,
     * so its contents are only valid within a single call.
     */
    public static Rect textBounds = new Rect();

    static {
        new Paint();
    }

    /**
     * Formats a duration in milliseconds as minutes and seconds by treating it as an epoch instant
     * in UTC, so no zone offset shifts it. Hours are not shown, so 3,725,000 ms (1 h 2 m 5 s)
     * prints as 02:05.
     */
    public static String formatMinutesSeconds(long duration) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = new Date(duration);
        return sdf.format(d);
    }

    public static Bitmap scaleBitmapToHeight(final int height, final Context context, Bitmap bitmap, float retinaMultiplier, boolean forceRetina) {
        // Uniform scale so the output height is retinaMultiplier times height; for example height
        // 100, multiplier 2 and a 50-pixel source give scale 4 and a 200-pixel-tall result.
        float scale = (retinaMultiplier * height) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The final true enables bilinear filtering during the scaled copy.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String joinStrings(Collection<String> strings, String sep) {
        StringBuilder sb = new StringBuilder();
        // The separator starts empty so nothing precedes the first element; an empty collection
        // yields an empty string.
        String separator = "";
        for (String str : strings) {
            sb.append(separator);
            sb.append(str);
            separator = sep;
        }
        return sb.toString();
    }

    /**
     * Snapshot this view (and its children) and return the resulting bitmap.
     */
    public static Bitmap snapshotView(View view) {

        //Enable the drawing cache
        view.setDrawingCacheEnabled(true);

        //Capture the snapshot
        Bitmap snapshot = Bitmap.createBitmap(view.getDrawingCache());

        //Disable the drawing cache again
        view.setDrawingCacheEnabled(false);

        return snapshot;
    }

    /**
     * Linear blend from a (percent 0) to b (percent 1); percent 0.25 with left edges 0 and 100
     * gives 25. Values outside 0..1 extrapolate.
     */
    public static void interpolateRect(RectF output, RectF a, RectF b, float percent) {
        float inversePercent = 1.0f - percent;
        // Equal edges are copied from b exactly, so float rounding in the blend cannot make a
        // stationary edge drift.
        if (a.left == b.left) {
            output.left = b.left;
        } else {
            output.left = (a.left * inversePercent) + (b.left * percent);
        }

        if (a.right == b.right) {
            output.right = b.right;
        } else {
            output.right = (a.right * inversePercent) + (b.right * percent);
        }

        if (a.top == b.top) {
            output.top = b.top;
        } else {
            output.top = (a.top * inversePercent) + (b.top * percent);
        }

        if (a.bottom == b.bottom) {
            output.bottom = b.bottom;
        } else {
            output.bottom = (a.bottom * inversePercent) + (b.bottom * percent);
        }
    }

    /**
     * Same blend as interpolateRect, per coordinate, with equal coordinates copied exactly.
     */
    public static void interpolatePoint(PointF output, PointF a, PointF b, float percent) {
        float inversePercent = 1.0f - percent;
        if (a.x == b.x) {
            output.x = b.x;
        } else {
            output.x = (a.x * inversePercent) + (b.x * percent);
        }

        if (a.y == b.y) {
            output.y = b.y;
        } else {
            output.y = (a.y * inversePercent) + (b.y * percent);
        }
    }

    public static boolean isValidEmail(String email) {
        // TextUtils.isEmpty also covers the empty string, so only non-empty strings reach the
        // platform email pattern.
        return email != null && !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Moves the hue toward the target hue by percent, keeping saturation and value. The angle is
     * blended linearly without wrap-around, so 350 toward 10 at 0.5 gives 180.
     */
    public static int adjustHue(int color, float hue, float percent) {
        final float inversePercent = 1.0f - percent;

        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[0] = (hsvBuffer[0] * inversePercent) + (hue * percent);
        return Color.HSVToColor(hsvBuffer);
    }

    /**
     * @return the nearest value, in the given array, for the given target.
     */
    public static int nearestValue(int[] values, int target) {
        // An empty array throws here because index 0 is read before the loop.
        int closestIndex = 0;
        int closestVal = Math.abs(values[0] - target);
        for (int i = 1; i < values.length; ++i) {
            int dist = Math.abs(values[i] - target);
            // Strict less-than keeps the earlier element on ties; for {10, 20, 30} and target 25
            // the distances are 15, 5, 5, so 20 is returned.
            if (dist < closestVal) {
                closestVal = dist;
                closestIndex = i;
            }
        }
        return values[closestIndex];
    }

    /**
     * Linear scan returning the first matching index, or -1 when absent.
     */
    public static int indexOfValue(int[] array, int targetVal) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == targetVal) {
                return i;
            }
        }
        return -1;
    }

    public static String getPointsLabel(int value) {
        // Only exactly 1 takes the singular label; 0 and negative values use the plural one.
        return (value == 1) ? CommonApplication.getInstance().getString(R.string.point_short) : CommonApplication.getInstance().getString(R.string.points_short);
    }

    public static void scaleViewToScreenHeight(View view) {
        // A zero height means the view has not been laid out yet, and dividing by it would give an
        // infinite scale.
        if (view.getHeight() == 0) {
            return;
        }

        // scale to 97% of screen height
        float scale = (Constants.DEVICE_SCREEN_HEIGHT * 0.97F) / (float) view.getHeight();
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Returns a scale that makes the view scaleToSet times the screen height, shrunk to 93% of the
     * screen if that would overflow either dimension, then clamped to 1..1.5. On a 1080x1920
     * screen, a 600x800 view with scaleToSet 0.5 gets 960/800 = 1.2, which fits both checks and is
     * returned unchanged.
     */
    public static float calcDialogScale(View view, float scaleToSet) {
        // return 1 if I can't do calculations
        if (view.getHeight() == 0) {
            return 1.0F;
        }

        // scale the view's height to the given fraction of the screen height
        float screenScale = scaleToSet * Constants.DEVICE_SCREEN_HEIGHT / view.getHeight();
        // if new dialog width too large to fit into screen width, scale width to 93% of screen width
        if (view.getWidth() * screenScale > Constants.DEVICE_SCREEN_WIDTH) {
            // The width fit is applied first; the height check below then reuses this reduced
            // scale.
            screenScale = (Constants.DEVICE_SCREEN_WIDTH * 0.93f) / view.getWidth();
        }
        // if new dialog height still greater than screen height, scale height to 93% of screen height
        if (view.getHeight() * screenScale > Constants.DEVICE_SCREEN_HEIGHT) {
            screenScale = (Constants.DEVICE_SCREEN_HEIGHT * 0.93f) / view.getHeight();
        }

        // set scale with bottom and max cap
        float newScale;
        // The lower clamp means the result never shrinks a view below its natural size, even when
        // the fits above asked for less than 1.
        if (screenScale < 1) {
            Log.logErrorWithTag("debug", "calcScaleToHeight safety set scale to 1 (because I calced:" + screenScale + ")");
            newScale = 1;
        } else {
            newScale = screenScale;
        }
        if (newScale > 1.5F) {
            Log.logErrorWithTag("debug", "calcScaleToHeight safety set scale to 1.5 (because I calced:" + newScale + ")");
            newScale = 1.5F;
        }

        // Logs screen, chosen scale and original and scaled view sizes for diagnosing dialog
        // sizing.
        Log.logInfo("debug", "-- Dialog Scale Calc --"
                + "\n\tScreen W/H: " + Constants.DEVICE_SCREEN_WIDTH + "/" + Constants.DEVICE_SCREEN_HEIGHT
                + "\n\tScale: " + newScale
                + "\n\tView W/H: " + view.getWidth() + "/" + view.getHeight()
                + "\n\tView New W/H: " + view.getWidth() * newScale + "/" + view.getHeight() * newScale
        );
        return newScale;
    }

    public static void openFacebookPage(Activity context) {
        try {
            String facebookPageId = null;
            // The page id is taken from the current login response first, then from the persisted
            // preference, then from a fixed default string.
            if (CommonApplication.getInstance().getLoginResponse() != null) {
                facebookPageId = CommonApplication.getInstance().getLoginResponse().facebookPageId;
            }
            if (facebookPageId == null) {
                facebookPageId = CommonApplication.getInstance().getAppPreferences().getString("loginResponse_facebookPageId", "YOUR_FACEBOOK_PAGE_ID");
            }
            String FACEBOOK_URL = "https://www.facebook.com/pages/" + facebookPageId;
            String FACEBOOK_PAGE_ID = facebookPageId;
            Intent intent;
            PackageManager packageManager = context.getPackageManager();
            Uri uri = Uri.parse("fb://page/" + FACEBOOK_PAGE_ID);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // fall back to the web page if no app handles the fb:// link
            if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
            }
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.logErrorWithThrowable("Utilities", "openAFacebookPage: ", ex);
        }
    }

    /**
     * Negative input returns the localized expired label instead of a time.
     */
    public static String formatDuration(long durationInMillis) {
        if (durationInMillis < 0)
            return CommonApplication.getInstance().getString(R.string.expired);

        // Each unit is the total in that unit modulo the next larger one; days are not wrapped.
        // The int products stay below the int limit, the largest being 86,400,000.
        long second = (durationInMillis / 1000) % 60;
        long minute = (durationInMillis / (1000 * 60)) % 60;
        long hour = (durationInMillis / (1000 * 60 * 60)) % 24;
        long day = (durationInMillis / (1000 * 60 * 60 * 24));
        StringBuilder sb = new StringBuilder(64);
        // Days and hours are omitted when zero; minutes are always shown. With days present
        // seconds are dropped, so 90,061,000 ms gives 1d 01:01 and 65,000 ms gives 01:05.
        if (day > 0) {
            sb.append(day);
            sb.append("d ");
        }
        if (hour > 0) {
            if (hour <= 9)
                sb.append("0");
            sb.append(hour);
            sb.append(":");
        }
        if (minute <= 9)
            sb.append("0");
        sb.append(minute);
        if (day == 0) {
            sb.append(":");
            if (second <= 9)
                sb.append("0");
            sb.append(second);
        }
        return (sb.toString());
    }

    /**
     * Produces a spelled-out countdown using localized unit labels, with negative input giving the
     * expired label.
     */
    public static String formatRemainingTime(long durationInMillis) {
        if (durationInMillis < 0)
            return CommonApplication.getInstance().getString(R.string.expired);

        // Each unit is peeled off and subtracted before the next, so every remainder lies within
        // its unit's range; 3,723,000 ms gives 0 days, 1 hour, 2 minutes, 3 seconds.
        long days = TimeUnit.MILLISECONDS.toDays(durationInMillis);
        durationInMillis -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(durationInMillis);
        durationInMillis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationInMillis);
        durationInMillis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationInMillis);

        StringBuilder sb = new StringBuilder(64);
        // Days and hours appear only when non-zero, while minutes and seconds always appear; the
        // result ends with a trailing space.
        if (days > 0)
            sb.append(days).append(" " + CommonApplication.getInstance().getString(R.string.days_) + " ");
        if (hours > 0)
            sb.append(hours).append(" " + CommonApplication.getInstance().getString(R.string.hours_) + " ");
        sb.append(minutes).append(" " + CommonApplication.getInstance().getString(R.string.minutes_) + " ")
                .append(seconds).append(" " + CommonApplication.getInstance().getString(R.string.seconds_) + " ");

        return sb.toString();
    }


    /**
     * The value is passed to Date as milliseconds since the epoch and formatted in the device's
     * default time zone, unlike formatMinutesSeconds, which uses UTC.
     */
    public static String formatDate(long unixTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date d = new Date(unixTime);
            return sdf.format(d);
        } catch (Exception ex) {
            // Any formatting exception yields this placeholder rather than propagating.
            return "xx";
        }
    }

    /**
     * Linearly interpolate between two colors, returning a new color computed as:<br />
     * blendColors(c1, c2, percent) = (c1 * (1 - percent)) + (c2 * percent)
     */
    public static int blendColors(int color1, int color2, float percent) {
        final float inversePercent = 1.0f - percent;

        // Each channel is blended separately and truncated by the int cast, so opaque black and
        // opaque white at 0.5 give alpha 255 and each RGB channel 127.
        int a = (int) ((Color.alpha(color1) * inversePercent) + (Color.alpha(color2) * percent));
        int r = (int) ((Color.red(color1) * inversePercent) + (Color.red(color2) * percent));
        int g = (int) ((Color.green(color1) * inversePercent) + (Color.green(color2) * percent));
        int b = (int) ((Color.blue(color1) * inversePercent) + (Color.blue(color2) * percent));

        return Color.argb(a, r, g, b);
    }

    // Blends only the alpha channel; the RGB channels are taken from the first color.
    public static int blendAlpha(int colorMix, int baseColor, float percent) {
        final float inversePercent = 1.0f - percent;
        // Percent 0 keeps colorMix's alpha and percent 1 takes baseColor's alpha, always with
        // colorMix's RGB.
        int a = (int) ((Color.alpha(colorMix) * inversePercent) + (Color.alpha(baseColor) * percent));
        int r = Color.red(colorMix);
        int g = Color.green(colorMix);
        int b = Color.blue(colorMix);
        return Color.argb(a, r, g, b);
    }

    /**
     * Create a bitmap of size (w, h) with the specified contents, scaled to fit.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        return resizeBitmapWithConfig(bitmap, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Create a bitmap of size (w, h) with Bitmap.Config c, and specified contents, scaled to fit.
     */
    public static Bitmap resizeBitmapWithConfig(Bitmap bitmap, int w, int h, Bitmap.Config c) {
        // Stretches independently on each axis, so the aspect ratio is not preserved; the source
        // is drawn through a scaling matrix onto a new blank bitmap.
        Bitmap scaledBitmap = Bitmap.createBitmap(w, h, c);
        Canvas canvas = new Canvas(scaledBitmap);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / bitmap.getWidth());
        float scaleHeight = ((float) h / bitmap.getHeight());
        matrix.setScale(scaleWidth, scaleHeight);
        canvas.drawBitmap(bitmap, matrix, new Paint());
        return scaledBitmap;
    }

    public static Bitmap loadBitmapScaledToHeight(final int height, final Context context, int drawableId, float retinaMultiplier) {
        // Decodes at the resource's density-adjusted size before any scaling.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // A zero height skips scaling and returns the decoded bitmap as is; this check comes
        // before the null check, so a failed decode returns null here.
        if (height == 0) {
            return bitmap;
        }
        // A failed decode with a non-zero height returns a 1x1 transparent bitmap so callers
        // always get a drawable object.
        if (bitmap == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        // Same scaling as scaleBitmapToHeight: output height is retinaMultiplier times height.
        float scale = (retinaMultiplier * height) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static float dpToPx(final Context context, final int dp) {
        // Multiplies by display density; 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void drawCenteredText(final int textSize, final Canvas canvas, Paint paint,
                                        final String string, final RectF outputRect, float scale) {
        // Delegates to the clipped variant with the regular font, so the text is also clipped to
        // outputRect.
        drawClippedTextStyled(textSize, canvas, paint, string, outputRect, scale, false);
    }

    public static void drawCenteredTextStyled(final int textSize, final Canvas canvas, Paint paint,
                                              final String string, final RectF outputRect, float scale, Boolean bold) {
        // Text size is expressed against a 480-unit reference: textSize 48 with scale 960 gives a
        // 96-pixel font.
        paint.setTextSize(textSize * scale / 480.0F);
        paint.setTypeface(CommonApplication.getInstance().getBoldFont());
        if (bold) {
            paint.setTypeface(CommonApplication.getInstance().getBoldFont());
        } else {
            paint.setTypeface(CommonApplication.getInstance().getRegularFont());
        }
        // Bounds are relative to the baseline origin, so their midpoint is the text's visual
        // center offset from (0, 0).
        paint.getTextBounds(string, 0, string.length(), textBounds);
        float textW2 = (textBounds.right + textBounds.left) / 2.0f;
        float textH2 = (textBounds.bottom + textBounds.top) / 2.0f;
        float rectW2 = (outputRect.right + outputRect.left) / 2.0f;
        float rectH2 = (outputRect.bottom + outputRect.top) / 2.0f;
        // Translating by rect center minus text center puts the text's visual center on the rect's
        // center.
        float deltaX = rectW2 - textW2, deltaY = rectH2 - textH2;
        // Save and restore confine the translation to this draw, leaving the caller's canvas
        // matrix unchanged.
        canvas.save();
        canvas.translate(deltaX, deltaY);
        canvas.drawText(string, 0, 0, paint);
        canvas.restore();
    }

    public static void drawCenteredTextColor(final int textSize, final Canvas canvas, Paint paint,
                                             final String string, final RectF outputRect,
                                             final int color, float scale, boolean bold) {
        // Null strings are ignored here, unlike the unguarded variants, which would fail measuring
        // them.
        if (string == null) {
            return;
        }
        paint.setTextSize(textSize * scale / 480.0F);
        CommonApplication app = CommonApplication.getInstance();
        paint.setTypeface(bold ? app.getBoldFont() : app.getRegularFont());
        // Overwrites the caller's paint color; the paint is left with this color, size and
        // typeface afterwards.
        paint.setColor(color);
        paint.getTextBounds(string, 0, string.length(), textBounds);
        float textW2 = (textBounds.right + textBounds.left) / 2.0f;
        float textH2 = (textBounds.bottom + textBounds.top) / 2.0f;
        float rectW2 = (outputRect.right + outputRect.left) / 2.0f;
        float rectH2 = (outputRect.bottom + outputRect.top) / 2.0f;
        float deltaX = rectW2 - textW2, deltaY = rectH2 - textH2;
        canvas.save();
        canvas.translate(deltaX, deltaY);
        canvas.drawText(string, 0, 0, paint);
        canvas.restore();
    }

    public static void drawCenteredTextTypeface(final int textSize, final Canvas canvas, Paint paint,
                                                final String string, final RectF outputRect, float scale, Typeface typeface) {
        if (string == null) {
            return;
        }
        // Same centering as the other helpers, but with a caller-supplied typeface instead of an
        // application font.
        paint.setTextSize(textSize * scale / 480.0F);
        paint.setTypeface(typeface);
        paint.getTextBounds(string, 0, string.length(), textBounds);
        float textW2 = (textBounds.right + textBounds.left) / 2.0f;
        float textH2 = (textBounds.bottom + textBounds.top) / 2.0f;
        float rectW2 = (outputRect.right + outputRect.left) / 2.0f;
        float rectH2 = (outputRect.bottom + outputRect.top) / 2.0f;
        float deltaX = rectW2 - textW2, deltaY = rectH2 - textH2;
        canvas.save();
        canvas.translate(deltaX, deltaY);
        canvas.drawText(string, 0, 0, paint);
        canvas.restore();
    }

    /**
     * Centers text like the other helpers but clips drawing to outputRect, so overlong text is cut
     * at the rectangle's edges.
     */
    public static void drawClippedTextStyled(final int s, final Canvas canvas, Paint paint,
                                             final String string, final RectF outputRect, float scale,
                                             Boolean bold) {
        paint.setTextSize(s * scale / 480.0F);
        paint.setTypeface(CommonApplication.getInstance().getBoldFont());
        if (bold) {
            paint.setTypeface(CommonApplication.getInstance().getBoldFont());
        } else {
            paint.setTypeface(CommonApplication.getInstance().getRegularFont());
        }
        paint.getTextBounds(string, 0, string.length(), textBounds);
        float textW2 = (textBounds.right + textBounds.left) / 2.0f;
        float textH2 = (textBounds.bottom + textBounds.top) / 2.0f;
        float rectW2 = (outputRect.right + outputRect.left) / 2.0f;
        float rectH2 = (outputRect.bottom + outputRect.top) / 2.0f;
        float deltaX = rectW2 - textW2, deltaY = rectH2 - textH2;
        canvas.save();
        // From API 28 clipRect accepts only intersect and difference ops, so intersect is used
        // there; older versions replace the clip with the rectangle.
        if (Build.VERSION.SDK_INT >= 28) {
            canvas.clipRect(outputRect, Region.Op.INTERSECT);
        } else {
            canvas.clipRect(outputRect, Region.Op.REPLACE);
        }
        // The clip is set before translating, so it stays in the original coordinates of
        // outputRect.
        canvas.translate(deltaX, deltaY);
        canvas.drawText(string, 0, 0, paint);
        canvas.restore();
    }

    /**
     * Clipped, centered bold text with the paint color set from separate alpha, red, green and
     * blue components.
     */
    public static void drawClippedTextArgb(final int s, final Canvas canvas, Paint paint,
                                           final String string, final RectF outputRect, final int a,
                                           final int r, final int g, final int b, float scale) {
        paint.setTextSize(s * scale / 480.0F);
        paint.setTypeface(CommonApplication.getInstance().getBoldFont());
        paint.setARGB(a, r, g, b);
        paint.getTextBounds(string, 0, string.length(), textBounds);
        float textW2 = (textBounds.right + textBounds.left) / 2.0f;
        float textH2 = (textBounds.bottom + textBounds.top) / 2.0f;
        float rectW2 = (outputRect.right + outputRect.left) / 2.0f;
        float rectH2 = (outputRect.bottom + outputRect.top) / 2.0f;
        float deltaX = rectW2 - textW2, deltaY = rectH2 - textH2;
        canvas.save();
        if (Build.VERSION.SDK_INT >= 28) {
            canvas.clipRect(outputRect, Region.Op.INTERSECT);
        } else {
            canvas.clipRect(outputRect, Region.Op.REPLACE);
        }
        canvas.translate(deltaX, deltaY);
        canvas.drawText(string, 0, 0, paint);
        canvas.restore();
    }

    /**
     * Centers text in the application's digit font; no clipping is applied.
     */
    public static void drawCenteredTextMono(final int s, final Canvas canvas, Paint paint,
                                            final String string, final RectF outputRect, float scale, Boolean bold) {
        paint.setTextSize(s * scale / 480.0F);
        paint.setTypeface(CommonApplication.getInstance().getDigitFont());
        paint.getTextBounds(string, 0, string.length(), textBounds);
        float textW2 = (textBounds.right + textBounds.left) / 2.0f;
        float textH2 = (textBounds.bottom + textBounds.top) / 2.0f;
        float rectW2 = (outputRect.right + outputRect.left) / 2.0f;
        float rectH2 = (outputRect.bottom + outputRect.top) / 2.0f;
        float deltaX = rectW2 - textW2, deltaY = rectH2 - textH2;
        canvas.save();
        canvas.translate(deltaX, deltaY);
        canvas.drawText(string, 0, 0, paint);
        canvas.restore();
    }

    /**
     * Runs the action once after the next global layout pass. If the observer is not alive at call
     * time, no listener is registered and the action never runs.
     */
    public static void runAfterLayout(final View view, final Runnable action) {
        final ViewTreeObserver treeObserver = view.getViewTreeObserver();
        if (treeObserver != null && treeObserver.isAlive()) {
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    final ViewTreeObserver vto;
                    // The captured observer may have died since registration, in which case the
                    // view's current observer is fetched so the listener can still be removed.
                    if (treeObserver.isAlive()) {
                        vto = treeObserver;
                    } else {
                        vto = view.getViewTreeObserver();
                    }
                    if (vto != null) {
                        // Before API 16 only the older removal method exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            vto.removeOnGlobalLayoutListener(this);
                        } else {
                            vto.removeGlobalOnLayoutListener(this);
                        }
                        // Posting defers the action until after the current layout pass finishes
                        // rather than running it inside the callback.
                        view.post(action);
                    }
                }
            };
            treeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public static void applyTextShadow(Context context, MyTextView... textViews) {
        for (TextView textView : textViews) {
            // Radius and offsets are 7% of the text size truncated to whole pixels, with the
            // radius capped at 25: a 100-pixel size gives radius 7 and offset 7, while 400 pixels
            // gives radius 25 and offset 28.
            textView.setShadowLayer((int) Math.min(25, textView.getTextSize() * 0.07F), (int) (textView.getTextSize() * 0.07F), (int) (textView.getTextSize() * 0.07F), ResourcesCompat.getColor(context.getResources(), R.color.dark_shadow_225alpha, null));
        }
    }
}
