/*
 * A plain FrameLayout with only the one-argument constructor, so it is built in code rather than
 * inflated from XML.
 */
package com.galveza.view.viewpage;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 可包住 JazzyViewPager 一页的容器，页面本身是它的第一个子 View
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
