package com.telvirel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirel.R;

/**
 * Holder of MySortAdapter's item_sort_sort: the picture, its title, and the whole item as view.
 */
public class SortViewHolder extends RecyclerView.ViewHolder {
    public ImageView mIv;
    public TextView mTv;
    public View view;

    public SortViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        mIv = (ImageView) itemView.findViewById(R.id.iv_item);
        mTv = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
