package com.brisaro.common.util.animation;

import android.animation.TypeEvaluator;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of points for a view (or an emitter) to follow: straight lines and cubic curves. A point
 * may carry a scale; points without one leave the scale as it is.
 */
public class AnimatorPath {

    private final List<PathPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        moveTo(x, y, Float.NaN);
    }

    public void moveTo(float x, float y, float scale) {
        points.add(new PathPoint(PathPoint.MOVE, x, y, 0, 0, 0, 0, scale));
    }

    public void lineTo(float x, float y) {
        lineTo(x, y, Float.NaN);
    }

    public void lineTo(float x, float y, float scale) {
        points.add(new PathPoint(PathPoint.LINE, x, y, 0, 0, 0, 0, scale));
    }

    /**
     * A cubic Bezier curve from the last point through the control points (c0x, c0y) and (c1x, c1y)
     * to (x, y).
     */
    public void curveTo(float c0x, float c0y, float c1x, float c1y, float x, float y) {
        points.add(new PathPoint(PathPoint.CURVE, x, y, c0x, c0y, c1x, c1y, Float.NaN));
    }

    public Object[] getPoints() {
        return points.toArray();
    }

    /**
     * One point of the path with the operation that reaches it.
     */
    public static class PathPoint {
        public static final int MOVE = 0, LINE = 1, CURVE = 2;

        public final int operation;
        public final float x, y, c0x, c0y, c1x, c1y, scale;

        public PathPoint(int operation, float x, float y, float c0x, float c0y, float c1x, float c1y, float scale) {
            this.operation = operation;
            this.x = x;
            this.y = y;
            this.c0x = c0x;
            this.c0y = c0y;
            this.c1x = c1x;
            this.c1y = c1y;
            this.scale = scale;
        }
    }

    /**
     * Evaluates the position between two path points, for ValueAnimator.ofObject(evaluator,
     * path.getPoints()).
     */
    public static class PathEvaluator implements TypeEvaluator<PathPoint> {
        @Override
        public PathPoint evaluate(float t, PathPoint start, PathPoint end) {
            float x, y;
            if (end.operation == PathPoint.CURVE) {
                float u = 1 - t;
                x = u * u * u * start.x + 3 * u * u * t * end.c0x + 3 * u * t * t * end.c1x + t * t * t * end.x;
                y = u * u * u * start.y + 3 * u * u * t * end.c0y + 3 * u * t * t * end.c1y + t * t * t * end.y;
            } else if (end.operation == PathPoint.LINE) {
                x = start.x + t * (end.x - start.x);
                y = start.y + t * (end.y - start.y);
            } else {
                x = end.x;
                y = end.y;
            }
            float scale = Float.isNaN(start.scale) || Float.isNaN(end.scale) ? end.scale : start.scale + t * (end.scale - start.scale);
            return new PathPoint(PathPoint.MOVE, x, y, 0, 0, 0, 0, scale);
        }
    }
}
