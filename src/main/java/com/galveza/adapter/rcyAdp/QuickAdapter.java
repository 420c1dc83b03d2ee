/*
 * Fixes the helper type to BaseAdapterHelper so subclasses only name the item type and implement
 * convert.
 */
package com.galveza.adapter.rcyAdp;

import android.content.Context;

import java.util.List;

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }
}
