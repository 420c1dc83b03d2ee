/*
 * ViewPager that tilts the two pages around the Y axis while scrolling when the Tablet effect is
 * set. The adapter must register each page's object by position so findViewFromObject can match it
 * to a child through the adapter's isViewFromObject; an unregistered page is not rotated.
 */
package com.galveza.view.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换效果的 ViewPager；适配器在 instantiateItem 中用 setObjectForPosition 登记每页的对象
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Tablet
    }

    private TransitionEffect mEffect;
    /**
     * Entries are only added or replaced, so a position keeps its last registered object.
     */
    private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /** 该位置登记的对象所对应的子 View，没有时返回 null */
    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        if (obj == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mEffect == TransitionEffect.Tablet) {
            // 左页向里转，右页从另一侧转出来，最多 30 度
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            if (left != null) {
                // At offset 0.5 the left page turns 15 degrees and the right page -15; at offset 0
                // the left is at 0 and the right at -30.
                left.setRotationY(30f * offset);
            }
            if (right != null) {
                right.setRotationY(-30f * (1 - offset));
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
