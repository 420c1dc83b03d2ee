/*
 * Holds an item's image and title views, looked up once when the holder is created so binding does
 * not search the item again.
 */
package com.telvirel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirel.R;

/**
 * Holder of MyRecyclerAdapter's item_sort: the picture and its title.
 */
public class MyViewHolder extends RecyclerView.ViewHolder {
    public ImageView mIv;
    public TextView mTv;

    public MyViewHolder(View itemView) {
        super(itemView);
        mIv = (ImageView) itemView.findViewById(R.id.iv_img);
        mTv = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
