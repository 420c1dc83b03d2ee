/*
 * Shows the recommended wallpapers page: a pull-to-refresh three-column grid whose full-width
 * header holds an auto-scrolling banner pager, a row of three featured images and a more button.
 * initData sizes the header views, installs a placeholder adapter and sends a GET request. The
 * response comes back as a Message to getMessage, which stores the three lists, rebuilds the
 * banner dots and the featured images, and replaces the grid adapter with one bound to the real
 * data. The banner adapter and the dot listener both turn a pager position into a data index with
 * position modulo the showcase size. AutoSwitchTask advances the pager every 2500 ms; a touch
 * pauses it, and onDestroyView stops it. A tap on a banner page, a featured image, the more button
 * or a grid item plays AnimationTool's animation before opening another activity.
 */
package com.telvirel.fragment.child;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galveza.adapter.rcyAdp.BaseAdapterHelper;
import com.galveza.base.BaseFragment;
import com.galveza.util.Tools;
import com.galveza.view.viewpage.OutlineContainer;
import com.telvirel.R;
import com.telvirel.activity.Act_ShowPic;
import com.telvirel.activity.Act_Subject;
import com.telvirel.adapter.BaseHeaderAdapter;
import com.telvirel.data.BaseBackResult;
import com.telvirel.data.SelectResult;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.MessageContants;
import com.telvirel.utils.WallpaperTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐里边的最佳壁纸 fragment
 */
public class BestWallpaper extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private String TAG = "BestWallpaper";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private GridLayoutManager mManager;

    private View mHeader;//轮播的view
    /**
     * Integer.MAX_VALUE / 2 is 1073741823, a midpoint of the banner's huge page range, so the
     * pager can start far from both ends.
     */
    private int maxItem = Integer.MAX_VALUE / 2;//viewpage一半
    private ViewPager mLunBo_pager;//轮播的viewpager
    private LinearLayout mPoint_cointainer;//加小点的容器
    private RelativeLayout mLunbo_relative;//控制viewpage的宽高
    private LinearLayout mImg_container;
    private ImageView mImage1, mImage2, mImage3;//精选壁纸的图片
    private CardView mFirstCard, mSecondCard, mThridCard;
    private ImageView mMore_youBiGe;

    private LunBoAdapter mLunBoAdapter;//利用pageadapter做轮播
    private AutoSwitchTask mTask;//定时切换的任务
    private BaseHeaderAdapter mAdapter;//youbiGe的adapter
    private ArrayList<BaseBackResult> mYouBiGe;//youbiGe的data
    /**
     * Read by the banner adapter, the dot listener and AutoSwitchTask; replaced as a whole on each
     * response, never changed in place.
     */
    private List<BaseBackResult> mShowCase;//轮播图的data
    private List<BaseBackResult> mXiaoBians;//图片分类的data
    private DisplayImageOptions options;//imageloader的设置


    @Override
    protected int getLayoutId() {
        return R.layout.fm_bestwallpaper;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // With fixed size set, the RecyclerView's own size does not change when its items change.
        mRecyclerView.setHasFixedSize(true);
        // Three columns; the span lookup set later gives the header all three.
        mManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mManager);
        //找到header、上边的轮播图和热点区域、小编精选
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_header, mRecyclerView, false);
        mLunBo_pager = (ViewPager) mHeader.findViewById(R.id.viewpager_lunbo);
        mPoint_cointainer = (LinearLayout) mHeader.findViewById(R.id.point_container);
        mLunbo_relative = (RelativeLayout) mHeader.findViewById(R.id.lunbo_relativelayout);
        mImg_container = (LinearLayout) mHeader.findViewById(R.id.image_container);
        mImage1 = (ImageView) mHeader.findViewById(R.id.image1);
        mImage2 = (ImageView) mHeader.findViewById(R.id.image2);
        mImage3 = (ImageView) mHeader.findViewById(R.id.image3);
        mMore_youBiGe = (ImageView) mHeader.findViewById(R.id.more_youbige);
        mFirstCard = (CardView) mHeader.findViewById(R.id.first_img);
        mSecondCard = (CardView) mHeader.findViewById(R.id.second_img);
        mThridCard = (CardView) mHeader.findViewById(R.id.thrid_img);
    }

    @Override
    protected void initData() {
        //第一次加载当页没加载出来的时候展示的加载默认图片
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_bg)
                .showImageForEmptyUri(R.mipmap.default_bg).showImageOnFail(R.mipmap.default_bg)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).imageScaleType(ImageScaleType.EXACTLY).build();
        // The lists start empty rather than null, so the size checks in onClick, getCount and
        // AutoSwitchTask.run work before the first response.
        mYouBiGe = new ArrayList<>();
        mShowCase = new ArrayList<>();
        mXiaoBians = new ArrayList<>();
        // A Handler built with no arguments posts to the Looper of the thread that creates it, so
        // the banner switches run on that thread.
        mTask = new AutoSwitchTask();
        //刷新加载监听
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.white,
                android.R.color.holo_blue_light, android.R.color.holo_red_light);
        //viewpage的容器大小
        int width = (int) (Tools.getWindowsWidth(getActivity()));
        // Banner height is a fixed fraction of screen width; for a 1080 px wide screen, 1080 *
        // 0.48356164 = 522.2 truncates to 522 px.
        int height = (int) (width * 0.48356164f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        mLunbo_relative.setLayoutParams(params);
        mLunBoAdapter = new LunBoAdapter();
        // 1073741823 % 5 is 3, so this asks for page 1073741820, a multiple of 5; getMessage sets
        // the position again from the real showcase size.
        mLunBo_pager.setCurrentItem(maxItem - maxItem % 5);
        mLunBo_pager.setPageMargin(10);
        //初始化每个图片分类的大小
        int xbheight = (int) (Tools.getWindowsWidth(getActivity()) / 3f + 0.5f);
        int xbwidth = (int) (Tools.getWindowsWidth(getActivity()));
        LinearLayout.LayoutParams xbparams = new LinearLayout.LayoutParams(xbwidth, xbheight);
        // A negative top margin pulls the image row 7 dp up, so it overlaps the view above it.
        xbparams.topMargin = Tools.dip2px(getActivity(), -7);
        mImg_container.setLayoutParams(xbparams);
        initDefaultView();//再网络没有成功加载的时候先setadapter到recycleview里边，防止按back键recyclerview置空
        // Flag 0 marks the first load, so its reply arrives in getMessage as SUCCESS.
        request(0);//请求网络

        mImage1.setOnClickListener(this);
        mImage2.setOnClickListener(this);
        mImage3.setOnClickListener(this);
        mMore_youBiGe.setOnClickListener(this);//加载更多的监听
    }

    //网络没有成功的时候的adapter,实际开发中不做也可以
    private void initDefaultView() {
        // Twelve placeholder strings only give the grid a count; the placeholder convert never
        // reads the item.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            list.add(i + "");
        }
        View defaultView = LayoutInflater.from(getActivity()).inflate(R.layout.default_headerview, null);
        // The placeholder adapter uses its own header view, not mHeader, so the banner header is
        // attached only once real data arrives.
        mAdapter = new BaseHeaderAdapter(getActivity(), R.layout.item_img_details, list, defaultView) {
            private int width = (int) (Tools.getWindowsWidth(getActivity()));
            // One LayoutParams object is made once and shared by every placeholder cell; for a
            // 1080 px screen the height is 1080 * 0.56338028169 = 608.5, truncated to 608.
            private int height = (int) (width * 0.56338028169f);
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {

                // The 2 dp margins are set again on each bind, on the same shared params object.
                params.setMargins(Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2),
                        Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2));
                helper.getImageView(R.id.img);
                helper.getImageView(R.id.iv_item).setScaleType(ImageView.ScaleType.FIT_XY);
                helper.getImageView(R.id.iv_item).setLayoutParams(params);
                helper.getImageView(R.id.iv_item).setImageResource(R.mipmap.default_bg);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        //header占满一行，其他的每个占一个空间，一行3个
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isHeader(position) ? mManager.getSpanCount() : 1;
            }
        });
    }

    //根据data的个数规划轮播图的点
    private void createPoint(int size) {
        // Clears old dots first, so a refresh replaces the row rather than adding to it; for size
        // 4 the result is four 7 dp dots 10 dp apart, the first one filled.
        if (mPoint_cointainer != null) {
            mPoint_cointainer.removeAllViews();
            for (int i = 0; i < size; i++) {
                View childview = new View(getActivity());
                //点空心和实心的背景选择器
                childview.setBackgroundResource(R.drawable.point_normal);
                int width = Tools.dip2px(getActivity(), 7);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width, width);
                //设置每个点点中心的距离
                if (i != 0) {
                    params.leftMargin = Tools.dip2px(getActivity(), 10);
                } else {
                    childview.setBackgroundResource(R.drawable.point_seleted);
                }
                mPoint_cointainer.addView(childview, params);
            }
            // 监听viewpage变化
            mLunBo_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                //根据position获得选中位置的点选中
                @Override
                public void onPageSelected(int position) {
                    // Every dot is reset to hollow and only the dot at position % showcase size is
                    // filled; for position 1073741821 and 4 items, dot 1 is filled.
                    int size = mPoint_cointainer.getChildCount();
                    for (int i = 0; i < size; i++) {
                        View v = mPoint_cointainer.getChildAt(i);
                        v.setBackgroundResource(R.drawable.point_normal);
                        if (position % mShowCase.size() == i) {
                            v.setBackgroundResource(R.drawable.point_seleted);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // start() removes any pending run before posting, so a repeated createPoint call never
            // leaves two switch timers running.
            mTask.start();
        }
    }

    //布局加载完成之后接收消息更新
    @Override
    protected void getMessage(Message msg) {
        // Both cases below run the same steps; the adapter rebuild after the switch runs for any
        // message, even a what value matched by neither case.
        switch (msg.what) {
            // A refresh (REFUSHDATA) and the first load (SUCCESS) update the same fields alike. Each
            // one replaces the lists with those from the response.
            case MessageContants.REFUSHDATA:
                SelectResult refushData = (SelectResult) msg.obj;
                mYouBiGe = refushData.body.youBiGe;
                mShowCase = refushData.body.showcase;
                mXiaoBians = refushData.body.xiaoBians;
                // The dots are built before the adapter is told of new data, so the listener
                // exists when pages are chosen; an empty showcase gives no dots and still starts
                // the timer.
                createPoint(mShowCase.size());
                createImage(refushData.body.xiaoBians);
                mLunBoAdapter.notifyDataSetChanged();//刷新轮播图
                break;
            case MessageContants.SUCCESS:
                SelectResult result = (SelectResult) msg.obj;
                mYouBiGe = result.body.youBiGe;
                mShowCase = result.body.showcase;
                mXiaoBians = result.body.xiaoBians;
                createPoint(mShowCase.size());
                createImage(result.body.xiaoBians);
                mLunBoAdapter.notifyDataSetChanged();//刷新轮播图
                break;
        }
        // A new adapter is built on each message, with mHeader as its header and the current
        // mYouBiGe as its items; its animation state starts over each time.
        mAdapter = new BaseHeaderAdapter(getActivity(), R.layout.item_img_details, mYouBiGe, mHeader) {
            private int width = (int) (Tools.getWindowsWidth(getActivity()));
            // Height is a fixed fraction of full screen width and every cell shares this params
            // object; for 1080 px, 1080 * 0.56333333 = 608.4 truncates to 608.
            private int height = (int) (width * 0.56333333f);
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            //用于cvSpecial的动画
            int lastPosition = 1;
            // Caches one loaded Animation per position, so a position seen before reuses its
            // object instead of loading the resource again.
            HashMap<Integer, Animation> map = new HashMap<>();

            private void setAnimation(View viewToAnimate, int position) {
                if (position > lastPosition) {
                    //集合判断有没有此动画取对应的动画
                    Animation animation;
                    if (map.get(position) != null) {
                        animation = map.get(position);
                    } else {
                        animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
                        map.put(position, animation);
                    }
                    viewToAnimate.startAnimation(animation);
                }
                // Updated on every bind, not only on animated ones, so the comparison always uses
                // the most recent position.
                lastPosition = position;
            }

            //当item离开屏幕的时候回调，可以clear一些东西
            @Override
            public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
                super.onViewDetachedFromWindow(holder);
                // Any exception from looking up or clearing the view is caught and ignored, so a
                // detach never throws out of this callback.
                try {
                    View v = holder.getView(R.id.cvSpecial);
                    if (v != null)
                        v.clearAnimation();
                } catch (Exception e) {
                }

            }
            //加载图片的大小、高占屏幕的56.33、加载接口图片的@200,355.jpg指定大小
            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                ImageView iv = helper.getImageView(R.id.iv_item);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(params);
                // The suffix asks the image server for the size named in the comment above;
                // options come from WallpaperTools, not the field used by the header images.
                ImageLoader.getInstance().displayImage(((BaseBackResult) item).url + "@200,355.jpg", iv, WallpaperTools.getOption());
                helper.getTextView(R.id.tv_count).setText(((BaseBackResult) item).count + "");
                // The position comes from the Integer tag on the item view, not from a method
                // argument.
                setAnimation(helper.getView(R.id.cvSpecial), (Integer) helper.itemView.getTag());//over动画，皮一下吧
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // The lookup is set again because it reads mAdapter, which now points at the new adapter.
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.isHeader(position) ? mManager.getSpanCount() : 1;
            }
        });
        mAdapter.setOnItemClickListener(new BaseHeaderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The activity starts only after AnimationTool's animation ends, so the touch
                // feedback plays first.
                AnimationTool.startAnim(view, new AnimationTool.AnimationEndListener() {
                    @Override
                    public void animEnd() {
                        Intent intent = new Intent(getActivity(), Act_ShowPic.class);
                        intent.putExtra("current", position);
                        intent.putExtra("type", MessageContants.NONETYPE);
                        Bundle bundle = new Bundle();
                        // The whole grid list goes into the bundle with the tapped position, so
                        // the next screen can page through all items from that one.
                        bundle.putSerializable("data", mYouBiGe);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                });
            }
        });
        // The banner adapter is attached here, after the first data message, not in initData.
        mLunBo_pager.setAdapter(mLunBoAdapter);
        // The modulo divides by the showcase size, so an empty showcase list skips this. It
        // starts the pager on a multiple of that size near the middle, so the first shown page
        // maps to the first item and the user can swipe back a long way.
        if (mShowCase.size() > 0)
            mLunBo_pager.setCurrentItem(maxItem - maxItem % mShowCase.size());

    }
    //创建精选壁纸的哪三张图片，抽取的代码
    private void createImage(List<BaseBackResult> xiaoBians) {
        // Three equal squares across the screen width minus 20 dp; if dip2px returns 60 px on a
        // 1080 px screen, (1080 - 60) / 3 = 340, and adding 0.5 then truncating gives 340.
        float width = (Tools.getWindowsWidth(getActivity()) - Tools.dip2px(getActivity(), 20)) / 3f;
        int itemWidth = (int) (width + 0.5f);
        int itemHeight = itemWidth * 1;//正方形
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                itemWidth, itemHeight);
        for (int i = 0; i < xiaoBians.size(); i++) {
            // Indexes 0, 1 and 2 fill the three images; later entries are not shown.
            if (i == 0) {
                // The card's own LayoutParams object is resized and then also set on the image, so
                // card and image share one params object of that size.
                ViewGroup.LayoutParams params1 = mFirstCard.getLayoutParams();
                params1.width = itemWidth;
                params1.height = itemHeight;
                mImage1.setLayoutParams(params1);
                // The suffix asks the server for a 400 by 400 image to match the square cells.
                ImageLoader.getInstance().displayImage(xiaoBians.get(i).url + "@400,400.jpg", mImage1, options);
            } else if (i == 1) {
                ViewGroup.LayoutParams params2 = mSecondCard.getLayoutParams();
                params2.width = itemWidth;
                params2.height = itemHeight;
                mImage2.setLayoutParams(params2);
                ImageLoader.getInstance().displayImage(xiaoBians.get(i).url + "@400,400.jpg", mImage2, options);
            } else if (i == 2) {
                ViewGroup.LayoutParams params3 = mThridCard.getLayoutParams();
                params3.width = itemWidth;
                params3.height = itemHeight;
                mImage3.setLayoutParams(params3);
                ImageLoader.getInstance().displayImage(xiaoBians.get(i).url + "@400,400.jpg", mImage3, options);
            }

        }
    }

    //网络请求的方法、0表示首次加载，1表示刷新
    private void request(int flag) {
        // Both flags send the same GET to the same address; only the message code differs. Any
        // other flag sends nothing.
        switch (flag) {
            case 0:
                // The first load replies with SUCCESS and a refresh with REFUSHDATA. A failed request
                // sends no message, so the views keep whatever they showed before.
                httpHelper.NetObject(Request.Method.GET, "http://api.wallpaper.example/w/home.do", null, SelectResult.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The reply is posted to handler rather than handled here, so getMessage
                        // updates the views on the handler's thread.
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = MessageContants.SUCCESS;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
                break;
            case 1:
                httpHelper.NetObject(Request.Method.GET, "http://api.wallpaper.example/w/home.do", null, SelectResult.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = MessageContants.REFUSHDATA;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
                break;
        }
    }
    //刷新
    @Override
    public void onRefresh() {
        // A new request goes out only while the grid list is null or empty; once data is shown, a
        // pull does not reload it.
        if (mYouBiGe == null || mYouBiGe.size() == 0) {
            request(1);
        }
        // The spinner is hidden at once, without waiting for the request to finish.
        mSwipeRefresh.setRefreshing(false);
    }
    //离开时停止轮播，不再持有 fragment 和 view
    @Override
    public void onDestroyView() {
        // Pending switch runs are removed before the view is destroyed, so the task stops moving a
        // pager whose view is gone.
        mTask.stop();
        super.onDestroyView();
    }
    //精选的壁纸和加载更多的监听
    @Override
    public void onClick(View v) {
        // The intent is built before the switch so the animation callback can use it; initData
        // gives this listener to just these four views.
        final Intent intent = new Intent(getActivity(), Act_Subject.class);
        switch (v.getId()) {
            case R.id.image1:
                // A tap on an image with no xiaoBians entry (before the first response, or a
                // shorter list) does nothing.
                if (mXiaoBians.size() < 1) return;
                // The id is sent as a string, built by appending an empty string.
                intent.putExtra("id", mXiaoBians.get(0).id + "");
                break;
            case R.id.image2:
                if (mXiaoBians.size() < 2) return;
                intent.putExtra("id", mXiaoBians.get(1).id + "");
                break;
            case R.id.image3:
                if (mXiaoBians.size() < 3) return;
                intent.putExtra("id", mXiaoBians.get(2).id + "");
                break;
            case R.id.more_youbige:
                // The more button sends a path name under moreUrl instead of an id.
                intent.putExtra("moreUrl", "youBiGe.do");
                break;
        }
        AnimationTool.startAnim(v, new AnimationTool.AnimationEndListener() {
            @Override
            public void animEnd() {
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
            }
        });
    }
    //定时切换轮播图
    class AutoSwitchTask extends Handler implements Runnable {
        /**
         * Removing first keeps at most one pending run of this task in the queue.
         */
        public void start() {
            stop();
            postDelayed(this, 2500);
        }

        public void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // An empty showcase has no page to switch to; new data starts the task again.
            if (mShowCase.size() == 0)
                return;
            // At the last page (getCount() - 1) the pager jumps back to 0; otherwise it moves one
            // page ahead. Since getCount() is Integer.MAX_VALUE here, the modulo below leaves the
            // index unchanged.
            int currentItem = mLunBo_pager.getCurrentItem();
            if (currentItem == mLunBo_pager.getAdapter().getCount() - 1) {
                currentItem = 0;
            } else {
                currentItem++;
            }
            mLunBo_pager.setCurrentItem(
                    currentItem % mLunBo_pager.getAdapter().getCount());
            // Each run schedules the next one, giving a switch every 2500 ms until stop() removes
            // it.
            postDelayed(this, 2500);
        }
    }
    //轮播图viewpage的adapter
    private class LunBoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A huge page count makes the carousel appear endless. Each page index is mapped back
            // to real data with position % mShowCase.size(); an empty showcase has no pages.
            return mShowCase.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page may be wrapped in an OutlineContainer, in which case its first child is the
            // object instantiateItem returned; otherwise the view itself is that object.
            if (arg0 instanceof OutlineContainer) {
                return ((OutlineContainer) arg0).getChildAt(0) == arg1;
            } else {
                return arg0 == arg1;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // The modulo turns the huge page index into a list index; for 4 items, page 1073741822
            // shows item 2.
            final BaseBackResult baseBackResult = mShowCase.get(position % mShowCase.size());
            // The suffix asks the server for an image sized for the banner; the header options
            // apply the default image and rounded corners.
            ImageLoader.getInstance().displayImage(baseBackResult.url + "@730,353.jpg", iv, options);
            container.addView(iv);
            iv.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;
                private long downTime;

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    switch (arg1.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = arg1.getX();
                            downY = arg1.getY();
                            downTime = System.currentTimeMillis();
                            // Touching a page pauses auto switching; ACTION_UP and ACTION_CANCEL
                            // both restart it, so a drag that ends either way resumes it.
                            mTask.stop();
                            break;
                        case MotionEvent.ACTION_UP:
                            float upX = arg1.getX();
                            float upY = arg1.getY();
                            //移动距离小且按下时间短才算点击
                            if (Math.abs(upX - downX) < 20 && Math.abs(upY - downY) < 20) {
                                long upTime = System.currentTimeMillis();
                                if (upTime - downTime < 500) {
                                    AnimationTool.startAnim(iv, new AnimationTool.AnimationEndListener() {
                                        @Override
                                        public void animEnd() {
                                            Intent intent = new Intent(getActivity(), Act_Subject.class);
                                            // The index is worked out again inside the callback,
                                            // so it uses mShowCase as it is when the animation
                                            // ends.
                                            intent.putExtra("id", mShowCase.get(position % mShowCase.size()).id + "");
                                            intent.putExtra("title", mShowCase.get(position % mShowCase.size()).title);
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                                        }
                                    });
                                }
                            }
                            mTask.start();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mTask.start();
                            break;
                    }
                    // Returning true consumes every event this listener receives, so the page view
                    // sees no click from the system and the tap is detected here.
                    return true;
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view that instantiateItem added is removed when the pager drops the page.
            container.removeView((View) object);
        }
    }
}
