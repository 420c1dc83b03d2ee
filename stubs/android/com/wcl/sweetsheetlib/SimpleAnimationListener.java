// Stand-in for the SweetSheet library's SimpleAnimationListener: a nineoldandroids
// AnimatorListener with empty methods, to override only the ones needed.
package com.wcl.sweetsheetlib;

import com.nineoldandroids.animation.Animator;

public class SimpleAnimationListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
