/*
 * Shows wallpaper categories as a two-column grid of tiles loaded from one remote endpoint, with
 * eight placeholder tiles until the first response arrives. initData sets up the swipe layout and
 * the placeholders, then calls request(0); a pull-to-refresh calls request(1). Each response
 * listener puts the parsed HotResult into a message with a SUCCESS or REFUSHDATA code, and
 * getMessage switches on that code to fill mData and build or update the adapter. Every bind calls
 * buildHeights, which resets the shared heights list and mWidth. Tapping a tile opens Act_Sort
 * with that item's title and id, and load-more only reports that there is no more data.
 */
package com.telvirel.fragment.child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galveza.adapter.rcyAdp.BaseAdapterHelper;
import com.galveza.adapter.rcyAdp.BaseQuickAdapter;
import com.galveza.adapter.rcyAdp.QuickAdapter;
import com.galveza.base.BaseFragment;
import com.galveza.view.swipeRefreshLayout.SwipeRefreshLayout;
import com.telvirel.R;
import com.telvirel.activity.Act_Sort;
import com.telvirel.data.BaseBackResult;
import com.telvirel.data.HotResult;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.MessageContants;
import com.telvirel.utils.WallpaperTools;

import java.util.ArrayList;
import java.util.HashMap;

public class SortFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private String log = "SortFragment";

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecycler;

    /**
     * Replaced by a new adapter on SUCCESS and on a REFUSHDATA that arrives while isFirstLoad is
     * still true; otherwise updated in place.
     */
    private QuickAdapter mFollowAdapter;
    /**
     * Each adapter is built around the list held here when it is created, and the click listeners
     * read this field when clicked, so the two must refer to the same list.
     */
    private ArrayList<BaseBackResult> mData;
    private int mCurrent = 0;
    /**
     * Stays true until a SUCCESS message is handled, so refreshes before that point rebuild the
     * adapter instead of updating it.
     */
    private boolean isFirstLoad = true;
    private DisplayImageOptions mOptions;
    private int mWidth;
    /**
     * Per-position tile heights, recreated with a fresh list by every buildHeights call.
     */
    private ArrayList<Integer> heights;

    @Override
    protected void getMessage(Message msg) {
        // The refresh spinner is stopped for every message, including the error case.
        mSwipeRefresh.setRefreshing(false);
        switch (msg.what) {
            case MessageContants.REFUSHDATA:
                /*refresh*/
                if (!isFirstLoad) {
                    // Once the first load has been handled, the current adapter is kept: the list
                    // is emptied and redrawn, then items are added back one at a time with
                    // notifyItemInserted for each position.
                    mData.clear();
                    mFollowAdapter.notifyDataSetChanged();
                    HotResult resultLoad_ = (HotResult) msg.obj;
                    int length = resultLoad_.body.size();
                    for (int i = 0; i < length; i++) {
                        mData.add(resultLoad_.body.get(i));
                        mFollowAdapter.notifyItemInserted(i);
                    }
                }
                /*refresh before the first load has delivered data*/
                if (isFirstLoad) {
                    // isFirstLoad is not changed here, so every refresh keep taking this branch
                    // until a SUCCESS message has been handled.
                    mData = new ArrayList<>();
                    HotResult resultLoad_ = (HotResult) msg.obj;
                    int length = resultLoad_.body.size();
                    for (int i = 0; i < length; i++) {
                        mData.add(resultLoad_.body.get(i));
                    }
                    // Replaces the GridLayoutManager from initView with a staggered two-span
                    // layout, so tiles of unequal height stack within their column.
                    mRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    mFollowAdapter = new QuickAdapter(getActivity(), R.layout.item_sort, mData) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, Object item) {

                        }

                        @Override
                        public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                            super.onBindViewHolder(helper, position);
                            // Heights are rebuilt for the current list size on each bind, so
                            // heights.get(position) stays in range for every bound position.
                            buildHeights(mData.size());
                            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
                            params.height = heights.get(position);
                            params.width = mWidth;
                            helper.itemView.setLayoutParams(params);
                            // FIT_XY stretches the image to the tile size fixed just above,
                            // whatever the image's own proportions.
                            helper.getImageView(R.id.iv_img).setScaleType(ImageView.ScaleType.FIT_XY);
                            // The items with the first item's short height from buildHeights
                            // request the 300 variant of the image and the others the 350 variant.
                            if (params.height == heights.get(0)) {
                                ImageLoader.getInstance().displayImage(mData.get(position).url + "@305,300.jpg", helper.getImageView(R.id.iv_img), WallpaperTools.getOption());
                            } else {
                                ImageLoader.getInstance().displayImage(mData.get(position).url + "@305,350.jpg", helper.getImageView(R.id.iv_img), WallpaperTools.getOption());
                            }
                            helper.getTextView(R.id.tv_title).setText(mData.get(position).title);
                        }
                    };
                    mFollowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getActivity(), Act_Sort.class);
                            // The "position" extra carries the item's id as a string, not its
                            // adapter position.
                            intent.putExtra("title",mData.get(position).title);
                            intent.putExtra("position",mData.get(position).id + "");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        }
                    });
                    mRecycler.setAdapter(mFollowAdapter);
                    mRecycler.scrollToPosition(0);
                }
                break;
            case MessageContants.SUCCESS:
                // Set before the adapter is built so later refreshes take the clear-and-reinsert
                // path.
                isFirstLoad = false;
                /*首次请求数据*/
                {
                    // The old list and adapter, from the placeholders or a refresh, are emptied
                    // and redrawn before they are replaced.
                    mData.clear();
                    mFollowAdapter.notifyDataSetChanged();
                    mRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    // A new list is created so that both the new adapter and the click listener
                    // read the fresh data.
                    mData = new ArrayList<>();
                    HotResult resultLoad = (HotResult) msg.obj;
                    int size = resultLoad.body.size();
                    for (int i = 0; i < size; i++) {
                        mData.add(resultLoad.body.get(i));
                    }
                    mFollowAdapter = new QuickAdapter(getActivity(), R.layout.item_sort, mData) {

                        // convert receives only the item, so the position saved by
                        // onBindViewHolder is kept here for the heights lookup.
                        int pos = 0;
                        int lastPosition = 1;
                        HashMap<Integer, Animation> map = new HashMap<Integer, Animation>();
                        private void setAnimation(View viewToAnimate, int position) {
                            if (position > lastPosition) {
                                Animation animation;
                                if (map.get(position) != null) {
                                    animation = map.get(position);
                                }else {
                                    animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
                                    map.put(position,animation);
                                }
                                viewToAnimate.startAnimation(animation);
                            }
                            lastPosition = position;
                        }
                        @Override
                        protected void convert(BaseAdapterHelper helper, Object item) {
                            // Sized from the adapter's item count so pos indexes inside the
                            // rebuilt list.
                            buildHeights(mFollowAdapter.getItemCount());
                            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
                            // pos holds the position that onBindViewHolder stored just before it
                            // called super.
                            params.height = heights.get(pos);
                            params.width = mWidth;
                            helper.itemView.setLayoutParams(params);
                            helper.getImageView(R.id.iv_img).setScaleType(ImageView.ScaleType.FIT_XY);

                            BaseBackResult itemData = (BaseBackResult) item;
                            // With a 1080-pixel-wide display, mWidth is 525, the short height is
                            // 533 and the tall one 612; tiles at 533 load the 300 variant. For an
                            // even count the last tile is short as well, so it also loads that
                            // variant.
                            if (params.height == heights.get(0)) {
                                ImageLoader.getInstance().displayImage(itemData.url + "@305,300.jpg", helper.getImageView(R.id.iv_img), WallpaperTools.getOption());
                            } else {
                                ImageLoader.getInstance().displayImage(itemData.url + "@305,350.jpg", helper.getImageView(R.id.iv_img), WallpaperTools.getOption());
                            }
                            helper.getTextView(R.id.tv_title).setText(itemData.title);
                        }

                        @Override
                        public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                            // Stored before super so the height lookup inside convert sees the
                            // position being bound.
                            pos = position;
                            super.onBindViewHolder(helper, position);
                        }
                    };
                    mFollowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            // The new screen starts only after AnimationTool's end callback runs.
                            // The position is final because the callback reads it later.
                            AnimationTool.startAnim(view, new AnimationTool.AnimationEndListener() {
                                @Override
                                public void animEnd() {
                                    Intent intent = new Intent(getActivity(), Act_Sort.class);
                                    intent.putExtra("title",mData.get(position).title);
                                    intent.putExtra("position",mData.get(position).id + "");
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                                }
                            });
                        }
                    });

                    mRecycler.setAdapter(mFollowAdapter);
                    mRecycler.scrollToPosition(0);
                    break;
                }
            case MessageContants.ERROE:
                // Shown for a failure of either request. The spinner has already been stopped
                // above, and the list is left unchanged.
                showToast("亲,请连接网络");
                break;
        }
    }

    private void initAdapter() {

    }

    /*懒加载*/
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        // Both the swipe layout and the RecyclerView are looked up in this layout by initView.
        return R.layout.fm_wallpaer_hot;
    }

    @Override
    protected void initView(View view) {
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        // This grid is used for the placeholders only; the first data message switches to a
        // staggered layout.
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));

    }

    @Override
    protected void initData() {
        initOption();
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(android.R.color.holo_orange_light,
                android.R.color.white,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        // Swipe-to-refresh is turned off while the list is being dragged and back on at ACTION_UP
        // or ACTION_CANCEL. Returning false leaves the event to the RecyclerView for scrolling.
        mRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefresh.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeRefresh.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        // The placeholders are shown before the request starts, so the grid is not empty while it
        // waits.
        initDefaultView();
        request(0);

    }

    private void initDefaultView() {
        mData = new ArrayList<>();
        // Eight empty results give the placeholder adapter its count; their fields are never read.
        for (int i =0;i<8;i++){
            mData.add(new BaseBackResult());
        }
        mFollowAdapter = new QuickAdapter(getActivity(), R.layout.item_sort, mData) {
            int pos = 0;
            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                // Placeholder tiles get the same short and tall height pattern as the real tiles,
                // so the grid keeps its shape when data replaces them.
                buildHeights(mFollowAdapter.getItemCount());
                ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
                params.height = heights.get(pos);
                params.width = mWidth;
                helper.itemView.setLayoutParams(params);
                helper.getImageView(R.id.iv_img).setScaleType(ImageView.ScaleType.FIT_XY);
                // The title is hidden and a fixed default image is set, because the placeholder
                // items have no title or url to show.
                helper.getTextView(R.id.tv_title).setVisibility(View.GONE);
                helper.getImageView(R.id.iv_img).setImageResource(R.mipmap.default_bg);

            }

            @Override
            public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                pos =position;
                super.onBindViewHolder(helper, position);
            }
        };
        mRecycler.setAdapter(mFollowAdapter);
        mRecycler.scrollToPosition(0);
    }

    private void initOption() {
        // Built only once per fragment instance; later calls keep the first options.
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.default_bg) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.mipmap.default_bg) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.mipmap.default_bg) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(15)) // 设置成圆角图片
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build(); // 创建配置过得DisplayImageOption对象
        }
    }

    /**
     * @param flag request num.
     *             0 第一次加载数据；1  刷新数据
     */
    private void request(int flag) {
        // Both flags call the same endpoint and differ only in the message code they send back.
        String refushUrl = "http://api.wallpaperapp.example/w/showCatHome.do";
        // Flag 0 answers with SUCCESS (first load) and flag 1 with REFUSHDATA (refresh). Any
        // failure sends ERROE, and other flags send nothing.
        switch (flag) {
            case 0:
                // On success the response object goes into msg.obj, and getMessage casts it to
                // HotResult.
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, HotResult.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                // obtainMessage takes a Message from the shared pool and ties it
                                // to this handler.
                                Message msg = handler.obtainMessage();
                                msg.what = MessageContants.SUCCESS;
                                msg.obj = o;
                                handler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Sends ERROE with no payload, so the error case has no data to
                                // read.
                                sendMsg(MessageContants.ERROE, null);
                            }
                        });
                break;
            case 1:
                /*refresh*/
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, HotResult.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                Message msg = handler.obtainMessage();
                                msg.what = MessageContants.REFUSHDATA;
                                msg.obj = o;
                                handler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                sendMsg(MessageContants.ERROE, null);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds heights with exactly size entries and recomputes mWidth on every call, so callers
     * must pass at least the current item count before they index heights by position.
     */
    private void buildHeights(int size) {
        heights = new ArrayList<>();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Half the display width, rounded, minus 15. For a width of 1080: 540 + 0.5 - 15 = 525.5,
        // truncated to 525.
        mWidth = (int) (wm.getDefaultDisplay().getWidth() * 1.0f / 2.0f + 0.5f - 15);

        // An even count makes the first and last tiles short, and an odd count only the first. For
        // example, 4 items give [533, 612, 612, 533] and 3 give [533, 612, 612] at mWidth 525.
        if (size % 2 == 0) {
            for (int i = 0; i < size; i++) {
                if (i == 0 || i == size - 1) {
                    // The cast truncates: 525 × 1.0167 is about 533.75, which gives 533.
                    int height = (int) (mWidth * 1.0166666666666666666666666666667f);
                    heights.add(height);
                } else {
                    // The cast truncates: 525 × 1.1667 is about 612.5, which gives 612.
                    int height = (int) (mWidth * 1.1666666666666666666666666666667f);
                    heights.add(height);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    int height = (int) (mWidth * 1.0166666666666666666666666666667f);
                    heights.add(height);
                } else {
                    int height = (int) (mWidth * 1.1666666666666666666666666666667f);
                    heights.add(height);
                }
            }
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // The result arrives as REFUSHDATA, and getMessage stops the spinner when it handles it.
        request(1);
    }

    /**
     * 加载
     */
    @Override
    public void onLoad() {
        // No paging request is made; the load indicator is stopped at once and a toast is shown.
        mSwipeRefresh.setLoading(false);
        showToast("没有更多数据");
    }
}
