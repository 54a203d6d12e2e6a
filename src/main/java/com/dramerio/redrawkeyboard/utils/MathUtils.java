package com.dramerio.redrawkeyboard.utils;

public class MathUtils {

    /**
     * Linear interpolation: t 0 gives a, t 1 gives b, e.g. 480 to 960 at 0.5 gives 720.
     */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * The int form truncates toward zero, like the callers' own casts.
     */
    public static int lerp(int a, int b, float t) {
        return (int) lerp((float) a, (float) b, t);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
