/*
 * Derives pixel sizes for a landscape screen layout from fractions of the short screen side and
 * stores them in static fields that drawing code reads. setScreenSize must run first: it sorts the
 * two sides so either orientation gives the same long and short side, records their ratio, then
 * calls computeLayout. computeLayout turns fixed ratios into pixel values through scale and builds
 * the bottom bar rectangles and a unit diamond path. Every value lives in shared static state, so
 * each call replaces the previous layout for all readers, and splitFactor carries over between
 * calls.
 */
package com.brisaro.common.graphics;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

public class AllPrecomputations {

    public static float heightOverWidth;

    public static float headerRatio = 0.022222223f;
    public static float headerHeight;
    public static float contentRatio = 0.35f;
    public static float contentHeight;
    public static float footerRatio = 0.14583333f;
    public static float footerHeight;
    public static float topBarRatio = 0.1456f;
    public static float bodyRatio = 0.5347222f;
    public static float bottomBarRatio = 0.1456f;
    public static float cellRatio = 0.119444445f;
    public static float gapRatio = 0.036111113f;
    public static float gapWidth;

    public static int screenLongSide;
    public static int screenShortSide;
    public static float scaledAspect;
    public static float sideMargin;
    public static float topMargin;
    public static float rowHeight;
    public static float innerPadding;
    public static float labelOffset;
    public static float iconSize;
    public static float scaledContentSpan;
    public static float splitFactor;
    public static float spacerWidth;
    public static float leftPanelWidth;
    public static float centerPanelWidth;
    public static float rightPanelWidth;

    public static RectF leftRect;
    public static RectF rightRect;
    public static RectF rightLowerRect;
    public static Path diamondPath;
    public static float strokeRatio;

    /**
     * Either argument order works, but both must be positive, because a zero short side makes the
     * ratio below infinite or NaN.
     */
    public static void setScreenSize(int width, int height) {
        screenLongSide = Math.max(width, height);
        screenShortSide = Math.min(width, height);

        heightOverWidth = (float) screenLongSide / (float) screenShortSide;

        // The ratio expressed in 64ths of the short side; for a 1920 by 1080 screen the ratio is
        // 1.7777778 and this is 113.77778.
        scaledAspect = heightOverWidth * 64f;

        computeLayout();
    }

    public static void computeLayout() {
        // On a 1080-pixel short side this is 180. sideMargin below is half of how far the aspect
        // exceeds 1.1069444, so 1920 by 1080 gives 0.3354167 of 1080, or 362.25.
        topMargin = scale(0.16666667f);

        // Горизонталь
        sideMargin = scale((heightOverWidth - 1.1069444f) / 2f);
        float contentOverAspect = sideMargin * 64f / screenShortSide * 2f + 10.5f + 11.204443f;

        float ignoreX = sideMargin;
        float ignoreY = topMargin;

        RectF fullRect = new RectF(0, 0, screenLongSide, screenShortSide);
        RectF boundingRect = new RectF(ignoreX, ignoreY, screenLongSide - ignoreX, screenShortSide - ignoreY);

        scale(0.0546875f);
        rowHeight = scale(0.28444442f);
        innerPadding = scale(0.0546875f);
        labelOffset = scale(0.07333338f);
        iconSize = scale(0.17506942f);

        // The first pass uses the split factor left over from the previous layout
        spacerWidth = scale(splitFactor);
        // Subtracting the side margin in 64ths leaves splitFactor equal to (heightOverWidth +
        // 1.1069444) / 2, which is 1.4423611 for 1920 by 1080, so spacerWidth becomes 1557.75, the
        // long side minus sideMargin.
        scaledContentSpan = scaledAspect - (heightOverWidth - 1.1069444f) / 2f * 64f;
        splitFactor = scaledContentSpan / 64f;
        spacerWidth = scale(splitFactor);

        float contentStartX = sideMargin;

        RectF iconRect = new RectF(contentStartX + innerPadding, innerPadding, contentStartX + innerPadding + iconSize, innerPadding + iconSize);
        RectF textRect = new RectF(contentStartX + innerPadding * 2f + iconSize, innerPadding, contentStartX + innerPadding * 2f + iconSize + spacerWidth, innerPadding + iconSize);

        RectF headerRect = new RectF(0, 0, screenLongSide, topMargin);

        leftPanelWidth = scale(0.43226767f);
        scale(0.1456f);
        centerPanelWidth = scale(0.46879807f);
        rightPanelWidth = scale(0.3728f);

        float topBarHeight = scale(0.1456f);
        // Both bottom bars are topBarHeight tall and leftPanelWidth wide and sit in the
        // bottom-left and bottom-right corners, so they mirror each other; with a 1080 short side
        // they are 157.248 by about 466.85 pixels.
        leftRect = new RectF(0, screenShortSide - topBarHeight, leftPanelWidth, screenShortSide);
        rightRect = new RectF(screenLongSide - leftPanelWidth, screenShortSide - topBarHeight, screenLongSide, screenShortSide);
        RectF leftTopRect = new RectF(0, 0, leftPanelWidth, topBarHeight);
        RectF centerRect = new RectF((screenLongSide - centerPanelWidth) / 2f, screenShortSide - topBarHeight, centerPanelWidth + (screenLongSide - centerPanelWidth) / 2f, screenShortSide);
        RectF rightTopRect = new RectF(screenLongSide - rightPanelWidth, 0, screenLongSide, topBarHeight);


        float separatorW = scale(0.0234375f);

        // Upper and lower halves of the bottom bars
        new RectF(leftRect.left, leftRect.top, leftRect.right, (leftRect.bottom + leftRect.top) / 2f);
        new RectF(leftRect.left, (leftRect.top + leftRect.bottom) / 2f, leftRect.right, leftRect.bottom);
        new RectF(rightRect.left, rightRect.top, rightRect.right, (rightRect.bottom + rightRect.top) / 2f);
        // Lower half of the right bar, split at the vertical midpoint of rightRect.
        rightLowerRect = new RectF(rightRect.left, (rightRect.top + rightRect.bottom) / 2f, rightRect.right, rightRect.bottom);

        // Left and right halves
        new RectF(rightRect.left, rightRect.top, (rightRect.right + rightRect.left) / 2f, rightRect.bottom);
        new RectF((rightRect.left + rightRect.right) / 2f, rightRect.top, rightRect.right, rightRect.bottom);
        new RectF(rightLowerRect.left, rightLowerRect.top, (rightLowerRect.right + rightLowerRect.left) / 2f, rightLowerRect.bottom);
        new RectF((rightLowerRect.left + rightLowerRect.right) / 2f, rightLowerRect.top, rightLowerRect.right, rightLowerRect.bottom);

        Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);

        new RectF(sideMargin, labelOffset + rowHeight, screenLongSide - sideMargin, labelOffset + rowHeight + rowHeight);

        // A closed path through (-1,0), (0,1), (1,0) and (0,-1), centred on the origin and one
        // unit from it, so callers must scale and translate it before drawing. With res at 0,
        // every control point sits at the origin and each edge bows toward the centre.
        diamondPath = new Path();
        final float res = 0;

        diamondPath.moveTo(-1, 0);
        diamondPath.cubicTo(0, 0, res, res, 0, 1);
        diamondPath.cubicTo(res, res, 0, 0, 1, 0);
        diamondPath.cubicTo(0, 0, res, res, 0, -1);
        diamondPath.cubicTo(res, res, 0, 0, -1, 0);

        diamondPath.close();

        scale(0.1040625f);
        scale(0.00625f);
        // rightRect's height is always scale(0.1456), so this ratio does not depend on the screen:
        // 0.1456 / 2 * 0.2 = 0.01456 of the short side, about 15.7 pixels at 1080.
        strokeRatio = rightRect.height() / screenShortSide / 2f * 0.2f;
        scale(strokeRatio);

        new RectF(0, screenShortSide - scale(0.1456f), leftPanelWidth, screenShortSide);
        new RectF(screenLongSide - leftPanelWidth, screenShortSide - scale(0.1456f), screenLongSide, screenShortSide);

        scale(topBarRatio);
        scale(bottomBarRatio);
        // Each stored size is its ratio field times the short side, so a ratio field changed
        // before computeLayout changes the matching size; the gapRatio of 0.036111113 gives 39
        // pixels at 1080.
        gapWidth = scale(gapRatio);
        headerHeight = scale(headerRatio);
        contentHeight = scale(contentRatio);
        footerHeight = scale(footerRatio);
        scale(cellRatio);

        new RectF(gapWidth, headerHeight, contentHeight + gapWidth, footerHeight + headerHeight);

        scale(bodyRatio);

        RectF panelRect = new RectF(scale(0.036111113f), scale(0.020833334f), scale(0.036111113f) + scale(0.30277777f), scale(0.020833334f) + scale(0.10277778f));
        new RectF(panelRect.left, panelRect.top, panelRect.right, panelRect.height() / 2f + panelRect.top);
        new RectF(panelRect.left, panelRect.top + panelRect.height() / 2f, panelRect.right, panelRect.top + panelRect.height());
    }

    // Converts a fraction of the short screen side to pixels
    public static float scale(final float scale) {
        // Returns 0 until setScreenSize has set the short side; scale(0.5) on a 1080 side gives
        // 540.
        return scale * screenShortSide;
    }
}
