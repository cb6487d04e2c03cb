package app.frame;

import android.graphics.PointF;

public class Vector extends PointF {

    // Angle in degrees from vector a to vector b; normalizes both in place
    public static float angleBetween(Vector a, Vector b) {

        a.normalize();
        b.normalize();

        // Not wrapped, so the result lies strictly between -360 and 360. For example, a at 170°
        // and b at -170° gives -340, not 20.
        return (float) ((Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x)) * (180 / Math.PI));
    }

    /**
     * A zero-length vector divides 0 by 0 and leaves x and y as NaN.
     */
    public void normalize() {
        float mag = (float) Math.sqrt(x * x + y * y);
        x = x / mag;
        y = y / mag;
    }
}
