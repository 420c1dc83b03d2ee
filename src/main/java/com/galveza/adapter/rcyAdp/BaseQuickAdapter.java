/*
 * Generic RecyclerView adapter over a list where every row inflates the same layout.
 * onBindViewHolder writes the row's position into the item view's tag and passes the item to the
 * subclass's convert, and onClick reads that tag back to report the position. The adapter itself
 * is the click listener of every item view, so one listener instance serves all rows.
 */
package com.galveza.adapter.rcyAdp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 每一项用 layoutResId 布局，convert 填充数据；条目 View 的 tag 是它的位置，点击回调 OnItemClickListener
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<BaseAdapterHelper> implements View.OnClickListener {

    protected final int layoutResId;
    protected final List<T> data;
    private OnItemClickListener mOnItemClickListener = null;

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        // A null list becomes an empty one, so getItemCount always has a list to size; a given
        // list is kept by reference, so changes to it show on the next bind.
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // 超出范围返回 null
    public T getItem(int position) {
        // Only the upper bound is checked: position 3 on a two-item list gives null.
        return (position >= data.size()) ? null : data.get(position);
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        view.setOnClickListener(this);
        return new BaseAdapterHelper(view);
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
        // The tag is the only link between a click and its row; it is rewritten on every bind
        // because a recycled view gets a new position.
        helper.itemView.setTag(position);
        T item = getItem(position);
        this.convert((H) helper, item);
    }

    protected abstract void convert(H helper, T item);

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is unboxed to an int, so the clicked view must have gone through
            // onBindViewHolder first.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // 调用方用原始类型 QuickAdapter 覆盖它，需要这个带 BaseAdapterHelper 参数的方法
    @Override
    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
