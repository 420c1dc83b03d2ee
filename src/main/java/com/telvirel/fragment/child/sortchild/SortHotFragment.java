/*
 * Shows the wallpapers of one category in a three-column grid fetched page by page, with
 * pull-to-refresh, pull-up loading and a button that scrolls back to the top. The category id
 * comes from the hosting Act_Sort, so the host must be that activity; the id is read when the view
 * is made and again on every start. request sends GET calls through httpHelper, and their
 * callbacks post a Message. getMessage then either rebuilds the list and adapter on a refresh or
 * appends to them on a load. When a thumbnail is tapped, the list and the page counter mCount are
 * passed to Act_ShowPic.
 */
package com.telvirel.fragment.child.sortchild;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class SortHotFragment extends SortBaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Declared as ArrayList so it can go into a Bundle as a Serializable when a thumbnail is
     * tapped.
     */
    private ArrayList<BaseBackResult> mData;
    private QuickAdapter mAdapter;
    /**
     * Page number of the last request. It is set to 0 when a refresh is sent and raised by one for
     * each load.
     */
    private int mCount = 0;
    private String mValue;
    /**
     * Category id placed into every request URL.
     */
    private String mCurrentId;
    private ImageView mReturn_back;
    /**
     * Vertical scroll distance, summed from the dy of every onScrolled call and reset to 0 after a
     * refresh. It decides whether the return button is shown.
     */
    private int scolly = 0;

    @Override
    protected void getMessage(Message msg) {
        mSwipeRefreshLayout.setLoading(false);
        mSwipeRefreshLayout.setRefreshing(false);
        switch (msg.what) {
            case MessageContants.LOADMOREDATA://上拉加载
                SortBackResult resultLoad = (SortBackResult) msg.obj;
                // A missing list is reported as no more data, and nothing is appended.
                if (resultLoad.body.list != null) {
                    for (int i = 0; i < resultLoad.body.list.size(); i++) {
                        mData.add(resultLoad.body.list.get(i));
                        // Each added item is reported as one insertion at the adapter's last
                        // position right after the add.
                        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                    }
                } else {
                    showToast("没有更多数据");
                }
                break;
            case MessageContants.REFUSHDATA:
                // A new list replaces the old one, and the adapter created below is given it.
                mData = new ArrayList<>();
                //下拉刷新
                SortBackResult result = (SortBackResult) msg.obj;
                // A null list (an empty category) leaves the new list empty.
                if (result.body.list != null)
                    for (int i = 0; i < result.body.list.size(); i++)
                        mData.add(result.body.list.get(i));

                // Thumbnail adapter. Each cell is sized from the full window width, animated as it
                // binds while the user scrolls down, and labelled with the item's count.
                mAdapter = new QuickAdapter(getActivity(), R.layout.item_img_details, mData) {
                    private int width = (int) Tools.getWindowsWidth(getActivity());
                    // For a width of 1080 the height is (int) 608.45, so 608.
                    private int height = (int) (0.56338028f * width);
                    // Every cell this adapter binds shares this one LayoutParams instance.
                    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    // Starting at 1 means that when cells bind in order from 0, only cell 0 skips
                    // the animation.
                    int lastPosition = 1;
                    // Caches one Animation per position, so a position animated again reuses the
                    // loaded object.
                    HashMap<Integer, Animation> map = new HashMap<>();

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
                        // The position is stored even when no animation ran, so scrolling back up
                        // and then down animates from the lower position.
                        lastPosition = position;
                    }

                    @Override
                    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
                        super.onViewDetachedFromWindow(holder);
                        // Clears any card animation as the view leaves the window, so a recycled
                        // view does not carry it along. Any exception from the lookup is ignored.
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

                        // A fixed suffix is appended to the item's url before the image loader
                        // fetches it with the shared display options.
                        ImageLoader.getInstance().displayImage(((BaseBackResult) item).url + "@200,355.jpg", iv, WallpaperTools.getOption());

                        // Concatenating with an empty string turns the numeric count into text for
                        // setText.
                        helper.getTextView(R.id.tv_count).setText("" + ((BaseBackResult) item).count);

                        // The item view's tag must hold an Integer, which is taken as the cell
                        // position for the animation check.
                        setAnimation(helper.getView(R.id.cvSpecial), (Integer) helper.itemView.getTag());
                    }
                };

                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                        AnimationTool.startAnim(view, new AnimationTool.AnimationEndListener() {
                            @Override
                            public void animEnd() {
                                // The viewer gets the tapped position, category id, current page
                                // counter and type SORTHOT, so it can continue from the same list.
                                Intent intent = new Intent(getActivity(), Act_ShowPic.class);
                                intent.putExtra("current", position);
                                intent.putExtra("id", mCurrentId);
                                intent.putExtra("count", mCount);
                                intent.putExtra("type", MessageContants.SORTHOT);
                                Bundle bundle = new Bundle();
                                // putSerializable accepts the list because ArrayList implements
                                // Serializable. Its items must also be serializable for the bundle
                                // to be written.
                                bundle.putSerializable("data", mData);
                                intent.putExtra("bundle", bundle);
                                startActivity(intent);
                                //Activity的切换动画
                                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                            }
                        });
                    }
                });

                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.scrollToPosition(0);
                // The grid is back at its first row, so the scroll total restarts from 0 and the
                // return button hides on the next scroll callback.
                scolly = 0;

                break;
            case MessageContants.ERROE:
                // If the network is reachable, the failure is reported as no more data; otherwise
                // the user is asked to connect.
                if (AppTools.isNetOk(getActivity()))
                    showToast("没有更多数据");
                else
                    showToast("亲,请连接网络");
                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_wallpaer_hot;
    }

    @Override
    protected void initView(View view) {
        // Casting the host to Act_Sort requires this fragment to live in that activity.
        mCurrentId = ((Act_Sort) getActivity()).getCurrentId();
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Three spans give a three-column grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mReturn_back = (ImageView) view.findViewById(R.id.iv_return_back);
        // Pull gestures stay disabled until the first gesture on the grid ends and the touch
        // listener turns them on.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onStart() {
        // The id is read again on every start, before the base class's onStart runs, so requests
        // made after a restart use the activity's current id.
        mCurrentId = ((Act_Sort) getActivity()).getCurrentId();
        super.onStart();
    }

    @Override
    protected void initData() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_red_light);

        // Disables the refresh layout while a finger moves over the grid and enables it when the
        // gesture ends or is cancelled. Returning false leaves every event to the RecyclerView.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        // The first page is requested before the scroll and return-button listeners are attached.
        // The grid has no adapter until that answer arrives.
        request(MessageContants.REFUSHDATA);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The check uses the total from before this dy is added, and at exactly 6000
                // neither branch runs, so visibility stays as it was. Example: a total of 6100
                // shows the button; a dy of -200 brings the total to 5900, and the next callback
                // hides the button.
                if (scolly > 6000)
                    mReturn_back.setVisibility(View.VISIBLE);
                if (scolly < 6000)
                    mReturn_back.setVisibility(View.GONE);
                scolly = scolly + dy;
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mReturn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back by the summed distance. The onScrolled calls this triggers subtract
                // that distance from the total again.
                mRecyclerView.scrollBy(0, -scolly);
                mReturn_back.setVisibility(View.GONE);
            }
        });
    }

    private void request(int flag) {
        switch (flag) {
            case MessageContants.LOADMOREDATA://上拉加载
                // The counter advances before the request: after a refresh the first load asks for
                // page 1. A failed load steps it back, so the next load asks for the same page.
                String loadMoreUrl = "http://api.host.example/w/showCatSub/" + mCurrentId + "/0/" + (++mCount) + ".do";
                // The response is parsed into SortBackResult and forwarded through the handler to
                // getMessage.
                httpHelper.NetObject(Request.Method.GET, loadMoreUrl, null, SortBackResult.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                Message msg = handler.obtainMessage();
                                // LOADMOREDATA routes the page to the append branch of getMessage.
                                msg.what = MessageContants.LOADMOREDATA;
                                msg.obj = o;
                                handler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                mCount--;
                                // Load and refresh failures share ERROE.
                                sendMsg(MessageContants.ERROE, null);
                            }
                        });
                break;
            case MessageContants.REFUSHDATA://下拉刷新
                // The counter is reset as the refresh is sent, so the URL below asks for page 0
                // and the next load asks for page 1, whether or not this refresh succeeds.
                mCount = 0;
                String refushUrl = "http://api.host.example/w/showCatSub/" + mCurrentId + "/0/" + mCount + ".do";
                // Writes the refresh URL to the debug log.
                Log.d("SortHotFragment", refushUrl);
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, SortBackResult.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                // The message is taken from the handler's pool and filled with the
                                // parsed page.
                                Message msg = handler.obtainMessage();
                                // REFUSHDATA routes the page to the list-replacing branch of
                                // getMessage.
                                msg.what = MessageContants.REFUSHDATA;
                                msg.obj = o;
                                handler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A failed refresh leaves mCount at 0, so the next load asks for
                                // page 1.
                                sendMsg(MessageContants.ERROE, null);
                            }
                        });
                break;
        }
    }

    @Override
    public void onLoad() {
        // Until a refresh has filled this view's list, a pull-up fetches the first page instead.
        request(mRecyclerView.getAdapter() != null ? MessageContants.LOADMOREDATA : MessageContants.REFUSHDATA);
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts from page 0 of the current category.
        request(MessageContants.REFUSHDATA);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setValue(String value) {
        // Stores the value given by the caller in mValue.
        this.mValue = value;
    }
}
