/*
 * Plays two view animations and reports their end through small callback interfaces. startAnim
 * runs a brief scale pulse about the view's centre. start3DAnim runs Rotate3dAnimation, which
 * turns the view about a vertical axis with a Camera. Both pass an EndListener subclass, so each
 * callback runs once, after the final repeat.
 */
package com.telvirel.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class AnimationTool {

    public interface AnimationEndListener {
        void animEnd();
    }

    public interface Anima3DEndListener {
        void finishAnim();
    }

    /**
     * A short press animation (shrink and back), then listener.animEnd().
     */
    public static void startAnim(View view, final AnimationEndListener listener) {
        // Scales from full size to 90%, about the view's own centre (0.5 and 0.5 relative to
        // itself).
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        // One repeat in REVERSE mode plays shrink and then grow back, 200 ms in all, before
        // onAnimationEnd fires.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new EndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                listener.animEnd();
            }
        });
        view.startAnimation(animation);
    }

    /**
     * One full turn of the view about the vertical axis through (centerX, centerY), in duration
     * ms, the other way round when reverse; then listener.finishAnim().
     */
    public static void start3DAnim(View view, float centerX, float centerY, int duration, boolean reverse,
                                   final Anima3DEndListener listener) {
        // Negative degrees turn the view the other way; either way it ends where it started after
        // one full turn.
        Rotate3dAnimation animation = new Rotate3dAnimation(reverse ? -360 : 360, centerX, centerY);
        animation.setDuration(duration);
        animation.setAnimationListener(new EndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                listener.finishAnim();
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Supplies empty start and repeat callbacks, so each caller only writes onAnimationEnd.
     */
    private abstract static class EndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private static class Rotate3dAnimation extends Animation {
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;
        private final Camera mCamera = new Camera();

        Rotate3dAnimation(float toDegrees, float centerX, float centerY) {
            mToDegrees = toDegrees;
            mCenterX = centerX;
            mCenterY = centerY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The angle is the target times the interpolated time, so at 0.5 a 360-degree turn
            // stands at 180 degrees.
            float degrees = mToDegrees * interpolatedTime;
            Matrix matrix = t.getMatrix();
            // save and restore leave the Camera unchanged between frames, so each frame's rotation
            // starts from zero instead of adding to the last one.
            mCamera.save();
            mCamera.rotateY(degrees);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // 以给定的中心点为轴旋转
            matrix.preTranslate(-mCenterX, -mCenterY);
            // Without this pair of translations, the Camera would turn the view about its top-left
            // corner.
            matrix.postTranslate(mCenterX, mCenterY);
        }
    }
}
