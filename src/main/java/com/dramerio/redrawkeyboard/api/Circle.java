/*
 * Describes a circle by centre and radius, with a touch margin, delta, that the constructor sets
 * to 10.
 */
package com.dramerio.redrawkeyboard.api;

public class Circle {
    public float cx;
    public float cy;
    public float radius;
    public int delta;

    public Circle(float cx, float cy, float radius) {
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
        this.delta = 10;
    }

    /**
     * Tests the bounding square, not the round shape: with cx 50, radius 30 and delta 10, any x
     * from 10 to 90 passes.
     */
    public boolean containsAround(float x, float y) {
        if (x < cx - radius - delta) return false;
        if (x > cx + radius + delta) return false;
        if (y < cy - radius - delta) return false;
        if (y > cy + radius + delta) return false;
        return true;
    }
}
