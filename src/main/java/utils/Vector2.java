/*
 * A mutable pair of floats for finger spans. set copies values in, so a Vector2 can be reused
 * across touch events without aliasing another one.
 */
package utils;

/**
 * A 2D vector, such as the span from the first to the second finger.
 */
public class Vector2 {
    public float x;
    public float y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Vector2 v) {
        set(v.x, v.y);
    }

    public float length() {
        return (float) Math.hypot(x, y);
    }

    /**
     * Degrees from a to b, positive clockwise on screen, within -180..180.
     */
    public static float angleBetween(Vector2 a, Vector2 b) {
        // atan2 takes (y, x), and screen y grows downward, so a positive result turns clockwise.
        // Up (0, -1) to left (-1, 0) gives a raw 270, which the wrap turns into -90.
        float degrees = (float) Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
        if (degrees > 180f) {
            degrees -= 360f;
        } else if (degrees < -180f) {
            degrees += 360f;
        }
        return degrees;
    }
}
