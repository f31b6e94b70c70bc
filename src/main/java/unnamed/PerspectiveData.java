/*
 * Wraps a float array as a vector and projects its x and y with a perspective scale based on
 * depth. The result is a new four-element vector with x and y scaled and the last two entries
 * zero.
 */
package unnamed;

import android.graphics.Rect;

public final class PerspectiveData {

    /**
     * Holds the caller's array itself, so later writes to that array show through here.
     */
    final float[] values;
    private final int length;

    public PerspectiveData(float[] values) {
        this.values = values;
        this.length = values.length;
    }

    public final float valueAt(int index) {
        return values[index];
    }

    // Scales x and y by the perspective factor for a depth of values[2] seen from the given camera distance
    public final PerspectiveData perspectiveTransform(float fieldOfView, float distanceFromCamera, Rect bounds) {
        float width = bounds.width();
        float height = bounds.height();
        // Math.tan works in radians, so fieldOfView must be given in radians.
        float tanHalfFov = (float) Math.tan(fieldOfView / 2);
        // For example, width 100, distance 100, fieldOfView π/2 (tan 1) and depth values[2] 100
        // give sx = 200/300 ≈ 0.67, so x 30 maps to 20. A depth of 0 gives a scale of 1.
        float sx = (width + distanceFromCamera * tanHalfFov) / (width + (values[2] + distanceFromCamera) * tanHalfFov);
        float sy = (height + distanceFromCamera * tanHalfFov) / (height + (values[2] + distanceFromCamera) * tanHalfFov);
        float x = values[0] * sx;
        float y = values[1] * sy;
        return new PerspectiveData(new float[] { x, y, 0, 0 });
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("data={");
        for (int i = 0; i < values.length; i++) {
            builder.append(" [").append(i).append("]=").append(values[i]).append(" ");
        }
        builder.append("}");
        return builder.toString();
    }
}
