/*
 * Adapts a list of items to a RecyclerView with one extra header row at adapter position 0, so
 * adapter position p shows data index p - 1. Subclasses fill each item row in convert, while this
 * class inflates layoutResId for items, wraps the header view and reports taps on item rows
 * through OnItemClickListener with the data index.
 */
package com.telvirel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galveza.adapter.rcyAdp.BaseAdapterHelper;
import com.galveza.adapter.rcyAdp.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHeaderAdapter <T, H extends BaseAdapterHelper>  extends RecyclerView.Adapter<BaseAdapterHelper> implements View.OnClickListener {
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    protected final int layoutResId;
    protected final Context context;
    protected final List<T> data;
    protected boolean displayIndeterminateProgress = false;
    private OnItemClickListener mOnItemClickListener = null;

    private View headeView;

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    public BaseHeaderAdapter(Context context, int layoutResId, List<T> data,View headeView) {
        // A null list is replaced by an empty one, so the adapter still shows the header row
        // alone.
        this.data = data == null ? new ArrayList<T>() : data;
        this.context = context;
        this.layoutResId = layoutResId;
        this.headeView=headeView;
    }

    public BaseHeaderAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null,null);

    }

    @Override
    public int getItemCount() {
        // One extra position for the header: with 3 items there are 4 positions, 0 being the
        // header and 1 to 3 showing data 0 to 2.
        return data.size()+1;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    public T getItem(int position) {
        // Returns null for an index at or past the end instead of throwing.
        return (position >= data.size()) ? null : data.get(position);
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseAdapterHelper helper = null;
        if(viewType == ITEM_VIEW_TYPE_HEADER) {
            // The header holder wraps the view passed to the constructor, or an empty view when
            // none was passed. Only item rows get this adapter as click listener.
            helper = new BaseAdapterHelper(headeView != null ? headeView : new View(viewGroup.getContext()));
        } else {
            View view=LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
            // All item rows share this adapter as their click listener, and the row is told apart
            // by the tag set in onBindViewHolder.
            view.setOnClickListener(this);
            helper=new BaseAdapterHelper(view);


        }
        return helper;
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
        if (isHeader(position)) return;
        // Stores the data index, not the adapter position: position 3 is tagged 2, and onClick
        // reports 2.
        helper.itemView.setTag(position-1);
        T item = getItem(position-1);
        // Unchecked cast; the holder was created as a plain BaseAdapterHelper in
        // onCreateViewHolder.
        this.convert((H)helper, item);
    }


    protected abstract void convert(final H baseAdapterHelper, T item);

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null) {
            // Unboxes the Integer tag set in onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (int)v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }
    @Override
    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
