// Stand-in for recyclerview-animators' SlideInUpAnimator (served only for androidx): the support
// RecyclerView's DefaultItemAnimator, whose added items also slide up from one item height below
// while they fade in.
package jp.wasabeef.recyclerview.animators;

import android.animation.ValueAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideInUpAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // super resets the view and queues its fade-in; the slide rides on that same animation
        boolean queued = super.animateAdd(holder);
        holder.itemView.setTranslationY(holder.itemView.getHeight());
        return queued;
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final float from = view.getTranslationY();
        view.animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY(from * (1 - animation.getAnimatedFraction()));
            }
        });
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder) {
        // also reached when the add is ended early or never started
        holder.itemView.animate().setUpdateListener(null);
        holder.itemView.setTranslationY(0);
    }
}
