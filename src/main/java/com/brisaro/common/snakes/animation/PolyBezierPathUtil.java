package com.brisaro.common.snakes.animation;

import android.graphics.Path;

import java.util.List;

/**
 * Builds a smooth curve through a list of points: one cubic Bezier segment per pair of neighbours,
 * with control points taken from the neighbours on each side (Catmull-Rom tangents), so the
 * segments join without corners. Two points give a straight line.
 */
public class PolyBezierPathUtil {

    public Path createPath(List<PolyPointF> points) {
        Path path = new Path();
        int n = points.size();
        if (n == 0) return path;
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 0; i < n - 1; i++) {
            PolyPointF p0 = points.get(Math.max(i - 1, 0));
            PolyPointF p1 = points.get(i);
            PolyPointF p2 = points.get(i + 1);
            PolyPointF p3 = points.get(Math.min(i + 2, n - 1));
            path.cubicTo(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6,
                    p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6,
                    p2.x, p2.y);
        }
        return path;
    }
}
