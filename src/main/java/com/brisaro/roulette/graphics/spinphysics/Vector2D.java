package com.brisaro.roulette.graphics.spinphysics;

/**
 * A vector in the plane. Angles are in radians, measured from the x axis towards the y axis.
 */
public class Vector2D {

    public double x;
    public double y;

    public Vector2D() {
    }

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2D createFromAngleDistance(double angle, double distance) {
        return new Vector2D(distance * Math.cos(angle), distance * Math.sin(angle));
    }

    public double angle() {
        return Math.atan2(y, x);
    }

    public double distance() {
        return Math.sqrt(x * x + y * y);
    }
}
