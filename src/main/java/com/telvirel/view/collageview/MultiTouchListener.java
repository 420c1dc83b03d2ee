/*
 * Drags the touched view with one finger and scales it with two, through its translation and scale
 * properties. Every event goes first to a ScaleGestureDetector, which is created on the first
 * touch. While a pinch is in progress, the drag only tracks the finger and does not move the view.
 * The drag follows a single pointer id, which passes to a remaining finger when the tracked one
 * lifts.
 */
package com.telvirel.view.collageview;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 单指拖动，双指缩放
 */
public class MultiTouchListener implements View.OnTouchListener {

    private ScaleGestureDetector mScaleDetector;
    /**
     * The view touched last, which the scale callback acts on. One listener shared by several
     * views therefore scales whichever view is being touched.
     */
    private View mView;
    private int mActiveId = MotionEvent.INVALID_POINTER_ID;
    private float mPrevX;
    private float mPrevY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mView = v;
        if (mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(v.getContext(),
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float scale = mView.getScaleX() * detector.getScaleFactor();
                            // Keeps scale between half size and five times size: at 4.5, a factor
                            // of 1.2 gives 5.4, which is cut to 5.
                            scale = Math.max(0.5f, Math.min(5f, scale));
                            mView.setScaleX(scale);
                            mView.setScaleY(scale);
                            return true;
                        }
                    });
        }
        mScaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On ACTION_DOWN the only finger is pointer 0. Its id is kept rather than its
                // index, because indexes shift as fingers come and go.
                mActiveId = event.getPointerId(0);
                mPrevX = event.getX();
                mPrevY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(mActiveId);
                // The tracked pointer is not in this event, so no move is applied.
                if (index == -1) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (mScaleDetector.isInProgress()) {
                    // Updating the last point during a pinch stops the drag from jumping by the
                    // pinch's travel once scaling ends.
                    mPrevX = x;
                    mPrevY = y;
                } else {
                    // 手指下的 view 内坐标保持不变，把差值换算到父布局坐标后平移
                    float[] delta = {x - mPrevX, y - mPrevY};
                    // mapVectors applies the view's scale and rotation to the difference without
                    // translation: 10 px at scale 2 moves 20 px in the parent. mPrev is not
                    // updated here, because after the move the finger is back at the same local
                    // point.
                    v.getMatrix().mapVectors(delta);
                    v.setTranslationX(v.getTranslationX() + delta[0]);
                    v.setTranslationY(v.getTranslationY() + delta[1]);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int up = event.getActionIndex();
                if (event.getPointerId(up) == mActiveId) {
                    // With two fingers the other finger is index 1 or 0. With three or more, this
                    // picks index 0 or 1.
                    int other = up == 0 ? 1 : 0;
                    mActiveId = event.getPointerId(other);
                    mPrevX = event.getX(other);
                    mPrevY = event.getY(other);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so that a stray MOVE after the gesture finds no pointer and is ignored.
                mActiveId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // Returning true claims every event, so the view keeps receiving the whole gesture.
        return true;
    }
}
