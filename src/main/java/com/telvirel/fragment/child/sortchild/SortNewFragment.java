/*
 * Shows the wallpapers of the category selected in Act_Sort in a three-column grid, fetched page
 * by page over HTTP. request builds each page address from mCurrentId and the page counter mCount.
 * Its response listeners post the parsed SortBackResult as a Message whose what code getMessage
 * switches on: a refresh replaces the list and adapter, a load-more appends to them, and an error
 * shows a toast. Pull-to-refresh reaches request through onRefresh and pull-up loading through
 * onLoad. A scroll listener sums the vertical offset that decides when the back-to-top button
 * shows.
 */
package com.telvirel.fragment.child.sortchild;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galveza.adapter.rcyAdp.BaseAdapterHelper;
import com.galveza.adapter.rcyAdp.BaseQuickAdapter;
import com.galveza.adapter.rcyAdp.QuickAdapter;
import com.galveza.util.Tools;
import com.galveza.view.swipeRefreshLayout.SwipeRefreshLayout;
import com.telvirel.R;
import com.telvirel.activity.Act_ShowPic;
import com.telvirel.activity.Act_Sort;
import com.telvirel.base.SortBaseFragment;
import com.telvirel.data.BaseBackResult;
import com.telvirel.data.SortBackResult;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.AppTools;
import com.telvirel.utils.MessageContants;
import com.telvirel.utils.WallpaperTools;

import java.util.ArrayList;
import java.util.HashMap;

public class SortNewFragment extends SortBaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ArrayList<BaseBackResult> mData;
    private QuickAdapter mAdapter;
    private String mCurrentId;      //当前选中的ID
    private int mCount = 0;         //当前加载的图片组序号，每次加载的图片组都不同
    private ImageView mReturn_back;
    /**
     * Running sum of vertical scroll deltas in pixels since the last refresh; past 6000 the
     * back-to-top button shows, and tapping it scrolls back by this amount.
     */
    private int scolly = 0;

    @Override
    protected void getMessage(Message msg) {
        // Both indicators stop for every message, so a failed request also ends the spinner.
        mSwipeRefreshLayout.setLoading(false);
        mSwipeRefreshLayout.setRefreshing(false);
        switch (msg.what) {
            case MessageContants.LOADMOREDATA:
                SortBackResult resultLoad = (SortBackResult) msg.obj;

                // A null list is read as the end of the category, so nothing is appended.
                if (resultLoad.body.list != null) {

                    for (int a = 0; a < resultLoad.body.list.size(); a++) {
                        mData.add(resultLoad.body.list.get(a));
                        // Each item is appended at the end, so its index is the new item count
                        // minus one; with 30 items already shown, the next add notifies index 30.
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                    }
                } else {
                    showToast("没有更多数据");
                }
                break;
            case MessageContants.REFUSHDATA:
                // The adapter built below gets this new list, and the old adapter and its list are
                // replaced rather than cleared.
                mData = new ArrayList<BaseBackResult>();
                SortBackResult result = (SortBackResult) msg.obj;

                // A null list (an empty category) leaves the new list empty.
                for (int a = 0; result.body.list != null && a < result.body.list.size(); a++) {
                    mData.add(result.body.list.get(a));
                }
                mAdapter = new QuickAdapter(getActivity(), R.layout.item_img_details, mData) {
                    // Each image spans the window width at a fixed aspect: for a width of 1080 px
                    // the height is (int)(1080 * 0.5633803) = 608 px.
                    private int width = (int) Tools.getWindowsWidth(getActivity());
                    private int height = (int) (width * 0.5633803f);
                    // This one LayoutParams instance is set on every bound image.
                    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

                    // Position bound last; an item animates only when its position is above this,
                    // so rows appearing while scrolling down animate and rows appearing while
                    // scrolling up don't.
                    int lastPosition = 1;
                    // One loaded Animation per position, reused when that position is bound again.
                    HashMap<Integer, Animation> map = new HashMap<>();

                    /**
                     * 动画效果
                     *
                     * @param viewToAnimate
                     * @param position
                     */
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

                    /**
                     * 当View不可见时，清除动画
                     *
                     * @param holder
                     */
                    @Override
                    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
                        super.onViewDetachedFromWindow(holder);
                        // Exceptions from the view lookup are swallowed so that a missing view
                        // doesn't stop the detach.
                        try {
                            View view = holder.getView(R.id.cvSpecial);
                            if (view != null) {
                                view.clearAnimation();
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    protected void convert(BaseAdapterHelper helper, Object item) {
                        ImageView iv = helper.getImageView(R.id.iv_item);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setLayoutParams(params);

                        ImageLoader.getInstance().displayImage(((BaseBackResult) item).url + "@200,355.jpg", iv, WallpaperTools.getOption());


                        // Concatenating with an empty string turns the int count into text, so
                        // setText gets a CharSequence and not a resource id.
                        helper.getTextView(R.id.tv_count).setText("" + ((BaseBackResult) item).count);

                        // The position used for the animation check is the item view's tag, cast
                        // to Integer.
                        setAnimation(helper.getView(R.id.cvSpecial), (Integer) helper.itemView.getTag());
                    }
                };

                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // The viewer opens only after the click animation ends; position is final
                        // so that the inner callback can read it.
                        AnimationTool.startAnim(view, new AnimationTool.AnimationEndListener() {
                            @Override
                            public void animEnd() {
                                Intent intent = new Intent(getActivity(), Act_ShowPic.class);
                                intent.putExtra("current", position);//当前点击图片的位置
                                intent.putExtra("id", mCurrentId);//当前选中的ID
                                intent.putExtra("count", mCount);//当前图片组的序号
                                intent.putExtra("type", MessageContants.SORTNEW);
                                Bundle bundle = new Bundle();
                                // The whole list travels as a Serializable inside a nested bundle,
                                // which is stored under the key "bundle".
                                bundle.putSerializable("data", mData);
                                intent.putExtra("bundle", bundle);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                            }
                        });
                    }
                });
                mRecyclerView.setAdapter(mAdapter);
                // Jumps to the top because the adapter and list were just replaced, and the scroll
                // offset starts again from 0.
                mRecyclerView.scrollToPosition(0);
                scolly = 0;
                break;
            case MessageContants.ERROE:
                // When the network is up, a failure is reported as the end of the data; otherwise
                // it is reported as a connection problem.
                if (AppTools.isNetOk(getActivity())) {
                    showToast("没有更多数据");
                } else {
                    showToast("亲,请连接网络");
                }
                break;
        }
    }

    /**
     * Left empty; the first fetch starts from initData instead.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_wallpaer_hot;
    }

    @Override
    protected void initView(View view) {
        // The category id comes from the hosting activity, so this cast requires the fragment to
        // sit in an Act_Sort.
        mCurrentId = ((Act_Sort) getActivity()).getCurrentId();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mReturn_back = (ImageView) view.findViewById(R.id.iv_return_back);
        // Pull gestures stay off until the first touch on the list ends, when the touch listener
        // set in initData turns them on.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initData() {
        mData = new ArrayList<>();

        //刷新加载
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_red_light);

        // Turns the swipe layout off while a finger moves over the list and back on at release or
        // cancel; returning false leaves the event to the list so it still scrolls.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        // The first page is fetched here, with mCount reset to 0.
        request(MessageContants.REFUSHDATA);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The check uses the offset from before this event's dy is added, so the button
                // reacts one event late; at exactly 6000 neither branch runs and the visibility
                // stays as it was.
                if (scolly > 6000) {
                    mReturn_back.setVisibility(View.VISIBLE);
                }
                if (scolly < 6000) {
                    mReturn_back.setVisibility(View.GONE);
                }
                scolly += dy;
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mReturn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling by the negative of the summed offset brings the list back to its top;
                // the onScrolled calls this scroll produces bring scolly back to about 0.
                mRecyclerView.scrollBy(0, -scolly);
                mReturn_back.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        // Read again on every start, so requests made after returning here use the id selected at
        // that moment.
        mCurrentId = ((Act_Sort) getActivity()).getCurrentId();
        super.onStart();
    }

    /**
     * flag chooses both the page to ask for and the what code its success posts; any other value
     * sends nothing.
     */
    private void request(int flag) {
        switch (flag) {
            case MessageContants.LOADMOREDATA://load
                // Pre-increment means the first load-more after a refresh asks for page 1. Refresh
                // gives 0, then loads give 1, 2, 3. A failed request steps the counter back, so the
                // next load asks for the same page.
                String loadMoreUrl = "http://api.wallpaper.example/w/showCatSub/" + mCurrentId + "/1/" + (++mCount) + ".do";
                httpHelper.NetObject(Request.Method.GET, loadMoreUrl, null, SortBackResult.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Message msg = handler.obtainMessage();
                        msg.what = MessageContants.LOADMOREDATA;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mCount--;
                        sendMsg(MessageContants.ERROE, null);
                    }
                });
                break;
            case MessageContants.REFUSHDATA://refush
                mCount = 0;
                String refushUrl = "http://api.wallpaper.example/w/showCatSub/" + mCurrentId + "/1/" + mCount + ".do";
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, SortBackResult.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Message msg = handler.obtainMessage();
                        msg.what = MessageContants.REFUSHDATA;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed refresh leaves mCount at 0 and keeps the current list on
                        // screen.
                        sendMsg(MessageContants.ERROE, null);
                    }
                });
                break;
        }
    }

    @Override
    public void onLoad() {
        // Until a refresh has filled the list, a pull-up fetches the first page instead.
        request(mRecyclerView.getAdapter() != null ? MessageContants.LOADMOREDATA : MessageContants.REFUSHDATA);
    }

    @Override
    public void onRefresh() {
        request(MessageContants.REFUSHDATA);
    }

    @Override
    public void onDestroy() {
        mData.clear();
        super.onDestroy();
    }
}
