/*
 * Animation that turns a view about the Y axis through android.graphics.Camera while pushing it
 * away from the viewer. Each frame interpolates the angle and translates the camera along Z by a
 * depth that grows over the first third of the run, then stays at 300. The result is applied
 * around the given centre. getDepthZ exposes the reached depth so a following stage can start
 * already pushed back.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    /**
     * Starting depth. It becomes 300 once the push-back latches.
     */
    private float mDepthZ;
    private Camera mCamera;
    private boolean isDepth;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
        mCamera.setLocation(0, 0, 20.0F);
    }

    public float getDepthZ() {
        return mDepthZ;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = mFromDegrees;
        float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        float factor = 3;
        // Example: at interpolatedTime 0.2 the depth is 0.6 and the translation is 180. Past about
        // 0.334 the depth exceeds 1 and the translation stays at 300. A non-zero starting depth
        // exceeds 1 from the first frame.
        float depthZ = interpolatedTime * factor;
        if (mDepthZ != 0 && depthZ < mDepthZ) {
            depthZ = mDepthZ;
        }
        // push the card back until full depth is reached, then stay there
        if (depthZ > 1 || isDepth) {
            isDepth = true;
            mDepthZ = 300;
            camera.translate(0, 0, 300);
        } else {
            camera.translate(0, 0, (depthZ * 300.0f));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot from the view's top-left corner to the given centre, so the turn happens
        // about the card's middle.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
