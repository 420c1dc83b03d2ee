/*
 * Shows the same kind of card list as MyRecyclerAdapter over item_sort_sort rows: heights come
 * from half the screen width, computed once in the constructor, with the first card, and the last
 * for even counts, made shorter. Each bind sets the stored size, the title and an image loaded
 * with a suffix on the URL. Taps are forwarded with the holder's current layout position, and a
 * holder leaving the window has any running animation on its view cleared.
 */
package com.telvirel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telvirel.R;
import com.telvirel.data.BaseBackResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySortAdapter extends RecyclerView.Adapter<SortViewHolder> {
    /**
     * Must not be null, as getItemCount and onBindViewHolder read it directly.
     */
    private List<BaseBackResult> lists;
    private int mWidth;
    /**
     * Null when the list was null or empty at construction; binding then leaves each row at its
     * layout size. It is built once, so it matches lists only while the list keeps that length.
     */
    private List<Integer> heights;
    private Context context;
    int lastPosition=1;
    HashMap<Integer, Animation> map = new HashMap<>();

    /**
     * Same placeholder, caching and RGB_565 decoding as the other card adapter, with 15-pixel
     * rounded corners, but no image scale type is set, so the library's default applies.
     */
    private final DisplayImageOptions mOptions=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_bg) // resource or drawable
            .showImageForEmptyUri(R.mipmap.default_bg) // resource or drawable
            .showImageOnFail(R.mipmap.default_bg) // resource or drawable
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(15)).build();


    public MySortAdapter(Context mcontext, List<BaseBackResult> lists) {
        this.context = mcontext;
        this.lists = lists;
        //设置item的高度
        if (lists != null && lists.size() > 0) {
            buildHeights(lists);
        }
    }

    private void buildHeights(List<BaseBackResult> lists) {
        heights = new ArrayList<>();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // For example, a 720-pixel-wide display gives (int)(360 + 0.5 - 15) = 345.
        mWidth = (int) (display.getWidth() * 1.0f / 2 + 0.5f - 15);


        // With mWidth 345 a short card is (int)(1.0166667 * 345) = 350 pixels and a tall one
        // (int)(1.1666666 * 345) = 402; an even count shortens the first and last card, an odd
        // count only the first.
        if (lists.size() % 2 == 0) {
            for (int i = 0; i < lists.size(); i++) {
                if (i == 0 || i == lists.size() - 1) {
                    int height = (int) (1.0166667f * mWidth);
                    heights.add(height);
                } else {
                    int height = (int) (1.1666666f * mWidth);
                    heights.add(height);
                }

            }
        } else {
            for (int i = 0; i < lists.size(); i++) {
                if (i == 0) {
                    int height = (int) (1.0166667f * mWidth);
                    heights.add(height);
                } else {
                    int height = (int) (1.1666666f * mWidth);
                    heights.add(height);
                }

            }
        }
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    private OnItemClickListener mListener;

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_sort_sort, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SortViewHolder holder, int position) {
        if (heights != null && heights.size() > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Indexed by adapter position, so heights must have as many entries as lists.
            params.height = heights.get(position);
            params.width = mWidth;
            holder.itemView.setLayoutParams(params);

        }
        holder.mIv.setScaleType(ImageView.ScaleType.CENTER);
        // The first and last positions get the "@305,300.jpg" suffix and all others
        // "@305,350.jpg", regardless of whether the count is even or odd.
        if (position != 0 && position != lists.size() - 1) {
            ImageLoader.getInstance().displayImage(lists.get(position).url + "@305,350.jpg", holder.mIv, mOptions);
        } else {
            ImageLoader.getInstance().displayImage(lists.get(position).url + "@305,300.jpg", holder.mIv, mOptions);
        }

        holder.mTv.setText(lists.get(position).title);
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up when the tap happens, so it reflects the row's position at that
                    // moment rather than at binding time.
                    int pos = holder.getLayoutPosition();

                    mListener.ItemClickListener(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public void onViewDetachedFromWindow(SortViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            // Stops any view animation still running on the row as it is detached; any exception
            // thrown while doing so is ignored.
            if (holder.view != null) {
                holder.view.clearAnimation();
            }
        } catch (Exception ex) {

        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation;
            if (map.get(position) != null) {
                animation = map.get(position);
            } else {
                animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
                map.put(position, animation);
            }
            viewToAnimate.startAnimation(animation);

        }
        lastPosition = position;
    }

    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);
    }
}
