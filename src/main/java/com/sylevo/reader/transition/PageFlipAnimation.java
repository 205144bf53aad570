package com.sylevo.reader.transition;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between two specified angles.
 * This animation also adds a translation on the Z axis (depth) to improve the effect.
 *
 */
public final class PageFlipAnimation extends Animation {
    private final float endAngle;
    private final float startAngle;
    private final float depth;
    private final float centerX;
    private final float centerY;
    private final boolean reverse;

    private boolean showBack;

    private Camera camera;

    /**
     * Creates a new 3D rotation on the Y axis. The rotation is defined by its
     * start angle and its end angle. Both angles are in degrees. The rotation
     * is performed around a center point on the 2D space, definied by a pair
     * of X and Y coordinates, called centerX and centerY. When the animation
     * starts, a translation on the Z axis (depth) is performed. The depth of
     * the translation is fixed; whether the translation should be reversed
     * in time can be specified.
     *
     * @param fromDegrees the start angle of the 3D rotation
     * @param toDegrees the end angle of the 3D rotation
     * @param centerX the X center of the 3D rotation
     * @param centerY the Y center of the 3D rotation
     * @param reverse true if the translation should be reversed, false otherwise
     * @param showBack whether to show back
     */
    public PageFlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean reverse
		    , boolean showBack) {
        startAngle = fromDegrees;
        endAngle = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        depth = 310.0f;
        this.reverse = reverse;

        this.showBack = showBack;
    }

    /**
     * @return whether the back is shown
     */
    public boolean isShowBack() {
	    return showBack;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        final float fromDegrees = startAngle;
        // Linear interpolation between the two angles, e.g. from 0 to 90 degrees at
        // interpolatedTime 0.5 gives 45 degrees.
        float degrees = fromDegrees + (endAngle - fromDegrees) * interpolatedTime;

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = transformation.getMatrix();

        // The camera is shared across frames, so save and restore keep this frame's translation
        // and rotation from piling onto the next one.
        camera.save();
        // Without reverse the depth shrinks from 310 at the start to 0 at the end. With reverse it
        // grows from 0 to 310. At time 0.5 both give 155.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin first and back afterwards makes the rotation turn around
        // (centerX, centerY) instead of the top left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is only created here, so applyTransformation must not run before initialize.
        camera = new Camera();
    }
}
