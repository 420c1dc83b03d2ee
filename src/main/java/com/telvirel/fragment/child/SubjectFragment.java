/*
 * Shows a single-column list of subjects fetched page by page over HTTP, with pull-to-refresh and
 * pull-up loading. initData first fills the list with five placeholder rows and then requests page
 * 0. request sends the GET through httpHelper, and its callbacks post a Message whose what field
 * picks the branch in getMessage. A refresh builds a new list and adapter, while a load appends to
 * the current ones, so mData, mAdapter and the page counter mCount are shared between the network
 * callbacks and the message handler. Tapping a row opens Act_Subject with that row's id and title.
 */
package com.telvirel.fragment.child;

import android.content.Intent;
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
import com.galveza.base.BaseFragment;
import com.galveza.util.Tools;
import com.galveza.view.swipeRefreshLayout.SwipeRefreshLayout;
import com.telvirel.R;
import com.telvirel.activity.Act_Subject;
import com.telvirel.data.BaseBackResult;
import com.telvirel.data.HotResult;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.AppTools;
import com.telvirel.utils.MessageContants;
import com.telvirel.utils.WallpaperTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single-column list of subjects loaded page by page; LOADMOREDATA appends a page, REFUSHDATA
 * replaces the list with the first page, ERROE reports a failed request.
 */
public class SubjectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private String log = "SubjectFragment";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to each adapter. A refresh replaces it with a new list, so code that
     * reads the field later, such as the row click handler, sees whichever list it holds at that
     * moment.
     */
    private List<BaseBackResult> mData;
    private QuickAdapter mAdapter;
    /**
     * Number of the last page asked for by a load. It is set to 0 when a refresh answers, becomes
     * 1 with the next load, and steps back when a load fails.
     */
    private int mCount = 0;

    @Override
    protected void getMessage(Message msg) {
        // Both indicators are cleared before the switch, so a failure (ERROE) also stops the spinner.
        mSwipeRefreshLayout.setLoading(false);
        mSwipeRefreshLayout.setRefreshing(false);
        switch (msg.what) {
            case MessageContants.LOADMOREDATA://上拉加载
                // The cast assumes the LOADMOREDATA message carries the HotResult parsed by the
                // load request.
                HotResult resultLoad = (HotResult) msg.obj;
                for (int i = 0; i < resultLoad.body.size(); i++) {
                    mData.add(resultLoad.body.get(i));
                    // Each added item is reported as one insertion at the adapter's last position
                    // right after the add, so the list grows row by row instead of being rebound
                    // as a whole.
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                }
                break;
            case MessageContants.REFUSHDATA:
                // A new list is built rather than the old one being cleared. The adapter created
                // below is given this list, so the five placeholders from initDefaultView stop
                // being shown.
                mData = new ArrayList<>();
                //下拉刷新
                HotResult result = (HotResult) msg.obj;
                for (int i = 0; i < result.body.size(); i++)
                    mData.add(result.body.get(i));
                // A new adapter with the subject row layout replaces the placeholder or previous
                // adapter. It sizes each image to the window width and animates rows as they bind
                // while the user scrolls down.
                mAdapter = new QuickAdapter(getActivity(), R.layout.item_subject, mData) {

                    private int width = (int) Tools.getWindowsWidth(getActivity());
                    // The height is a fixed fraction of the window width, truncated to int. For a
                    // width of 1080 it is (int) 522.25, so 522.
                    private int height = (int) (0.48356164f * width);
                    // Every row this adapter binds shares this one LayoutParams instance.
                    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    // Position of the previously bound row. Starting at 1 means that when rows
                    // bind in order from 0, only row 0 skips the animation: 0 is not above 1, and
                    // then 1 is above the 0 just stored.
                    int lastPosition = 1;
                    // Caches one Animation per position, so a position animated again reuses the
                    // loaded object instead of loading it anew.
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
                        // The position is stored even when no animation ran. After the user
                        // scrolls back up, scrolling down again animates from the new lower
                        // position.
                        lastPosition = position;
                    }

                    @Override
                    public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
                        super.onViewDetachedFromWindow(holder);
                        // Clears any animation on the card as its view leaves the window, so a
                        // recycled view does not carry it into its next binding. Any exception
                        // from the lookup is ignored so that detaching goes on.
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

                        ImageView iv = helper.getImageView(R.id.iv_img);

                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setLayoutParams(params);

                        // A fixed suffix is appended to the item's url, and the image loader
                        // fetches the result with the shared display options.
                        ImageLoader.getInstance().displayImage(((BaseBackResult) item).url + "@730,353.jpg", iv, WallpaperTools.getOption());

                        // Concatenating with an empty string turns the title into a String for
                        // setText.
                        helper.getTextView(R.id.tv_desc).setText("" + ((BaseBackResult) item).title);

                        // The item view's tag must hold an Integer, which is taken as the row
                        // position for the animation check.
                        setAnimation(helper.getView(R.id.cvSpecial), (Integer) helper.itemView.getTag());
                    }
                };

                // Plays AnimationTool's animation on the tapped view and opens Act_Subject only
                // when that animation ends.
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                        AnimationTool.startAnim(view, new AnimationTool.AnimationEndListener() {
                            @Override
                            public void animEnd() {
                                Intent intent = new Intent(getActivity(), Act_Subject.class);
                                // The id is passed as a String built by concatenation. Both extras
                                // are read from mData at the tapped position at the moment the
                                // animation ends.
                                intent.putExtra("id", "" + mData.get(position).id);
                                intent.putExtra("title", mData.get(position).title);
                                startActivity(intent);
                                //Activity的切换动画
                                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                            }
                        });
                    }
                });

                mRecyclerView.setAdapter(mAdapter);
                // Shows the refreshed list from its first row.
                mRecyclerView.scrollToPosition(0);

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
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A grid with one span lays the rows out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Pull gestures stay disabled until the first gesture on the list ends and the touch
        // listener turns them on.
        mSwipeRefreshLayout.setEnabled(false);

    }

    @Override
    protected void initData() {
        // mData must exist before initDefaultView adds the placeholders to it.
        mData = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_red_light);

        // Disables the refresh layout while a finger moves over the list and enables it again when
        // the gesture ends or is cancelled. Returning false leaves every event to the
        // RecyclerView's own handling.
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

        // Placeholders are shown first. The refresh request started next replaces them when its
        // answer arrives.
        initDefaultView();
        request(MessageContants.REFUSHDATA);
    }

    private void initDefaultView() {
        // Five blank entries are added. onLoad treats a null url on the first entry as the sign
        // that only these placeholders are shown.
        for (int i = 0; i < 5; i++){
            mData.add(new BaseBackResult());
        }
        // Placeholder adapter with the plain image layout. Each row shows the default image at
        // window width, using the same height fraction as the subject rows.
        mAdapter = new QuickAdapter(getActivity(), R.layout.item_img, mData) {

            private int width = (int) Tools.getWindowsWidth(getActivity());
            private int height = (int) (0.48356164f * width);
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                // The 2dp margins are set again on the shared LayoutParams at every bind, so every
                // placeholder row gets the same margins.
                params.setMargins(Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2),
                        Tools.dip2px(getActivity(), 2), Tools.dip2px(getActivity(), 2));
                helper.getImageView(R.id.img);
                helper.getImageView(R.id.img).setLayoutParams(params);
                helper.getImageView(R.id.img).setImageResource(R.mipmap.width_default);
            }
        };
        // From here until a refresh answers, the list shows only these placeholder rows.
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * LOADMOREDATA fetches the next page, REFUSHDATA fetches page 0; any other value does nothing.
     */
    private void request(int flag) {
        // Only LOADMOREDATA and REFUSHDATA send a request, and the listeners run when Volley
        // delivers the answer.
        switch (flag) {
            case MessageContants.LOADMOREDATA://上拉加载
                // The counter advances before the request is sent: after a refresh the first load
                // asks for page 1, the next for page 2. A failure steps it back, so the next load
                // asks for the same page again.
                String loadMoreUrl = "http://api.host.example/w/specialList/" + (++mCount) + ".do";
                // The response is parsed into HotResult and forwarded through the handler, so
                // getMessage updates the list.
                httpHelper.NetObject(Request.Method.GET, loadMoreUrl, null, HotResult.class,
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
                                // ERROE carries no data, so getMessage only stops the indicators
                                // and shows a toast.
                                sendMsg(MessageContants.ERROE, null);
                            }
                        });
                break;
            case MessageContants.REFUSHDATA://下拉刷新
                // Refresh restarts paging when its answer arrives, so the following load asks for
                // page 1; a failed refresh keeps the counter in step with the pages still shown.
                String refushUrl = "http://api.host.example/w/specialList/0.do";
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, HotResult.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                mCount = 0;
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
                                // Unlike a failed load, a failed refresh leaves mCount unchanged.
                                sendMsg(MessageContants.ERROE, null);
                            }
                        });
                break;
        }
    }

    @Override
    public void onLoad() {
        // While only the placeholders are shown, page 0 is loaded instead of the next page.
        request(mData.size() > 0 && mData.get(0).url == null ? MessageContants.REFUSHDATA : MessageContants.LOADMOREDATA);
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts from page 0.
        request(MessageContants.REFUSHDATA);
    }

}
