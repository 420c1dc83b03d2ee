/*
 * Shows the sub-categories of the category selected in Act_Sort in a two-column staggered grid,
 * and opens Act_Sort for the one that is tapped. initData sends the first request; its reply comes
 * back as SUCCESS and builds a new list and adapter. A pull-to-refresh goes through onRefresh and
 * comes back as REFUSHDATA, which refills the existing list in place. Both requests fetch the same
 * address, and there is no paging: a pull-up only stops the loading indicator.
 */
package com.telvirel.fragment.child.sortchild;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galveza.view.swipeRefreshLayout.SwipeRefreshLayout;
import com.telvirel.R;
import com.telvirel.activity.Act_Sort;
import com.telvirel.adapter.MySortAdapter;
import com.telvirel.base.SortBaseFragment;
import com.telvirel.data.BaseBackResult;
import com.telvirel.data.SortBackResult;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.MessageContants;

import java.util.ArrayList;

public class SortSortFragment extends SortBaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecycler;
    private MySortAdapter mAdapter;
    private ArrayList<BaseBackResult> mData;
    private String mCurrentId;      //当前选中的sortid
    /**
     * Number of categories in the last reply, used as the bound of the fill loop.
     */
    private int mSize;
    private String log = "SortSortFragment";

    private int mCurrent = 0;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case MessageContants.REFUSHDATA:
                // The spinner stops before parsing, so it ends even when the reply can't be read.
                mSwipeRefresh.setRefreshing(false);

                try {
                    // mData is null only when no reply has been handled yet; otherwise the list is
                    // cleared and the adapter told at once, so the grid is empty before the new
                    // items arrive.
                    if (mData == null) {
                        mData = new ArrayList<>();
                    } else {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    SortBackResult resultLoad_ = (SortBackResult) msg.obj;

                    // A missing body or cats list throws here and lands in the catch below;
                    // because the list was already cleared above, the grid is left empty.
                    mSize = resultLoad_.body.cats.size();
                    for (int a = 0; a < mSize; a++) {
                        mData.add(resultLoad_.body.cats.get(a));
                        // When an adapter exists, each item is announced at the index it was added
                        // at, from 0 up to mSize - 1.
                        if (mAdapter != null)
                            mAdapter.notifyItemInserted(a);
                    }

                    // The adapter is built here only when no earlier reply produced one; later
                    // refreshes reuse it together with the same list object.
                    if (mAdapter == null) {
                        mAdapter = new MySortAdapter(getActivity(), mData);
                        mAdapter.setOnClickListener(new MySortAdapter.OnItemClickListener() {
                            @Override
                            public void ItemClickListener(View view, final int postion) {
                                AnimationTool.startAnim(view, new AnimationTool.AnimationEndListener() {
                                    @Override
                                    public void animEnd() {
                                        Intent intent = new Intent(getActivity(), Act_Sort.class);
                                        intent.putExtra("title", mData.get(postion).title);
                                        // The id is sent as a string under the key "position", and
                                        // the title under the key "title".
                                        intent.putExtra("position", "" + mData.get(postion).id);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                                    }
                                });

                            }
                        });

                        mRecycler.setAdapter(mAdapter);
                        mRecycler.scrollToPosition(0);
                    }

                } catch (Exception e) {
                    // Any parse or binding failure is only logged; the list keeps whatever was
                    // added before the failure.
                    Log.d(log, e.toString());
                }
                break;
            case MessageContants.SUCCESS:
                // Unlike a refresh, this path has no try block; a missing body or cats list gives
                // an empty grid. Its clicks also open at once, without the click animation.
                mSwipeRefresh.setRefreshing(false);
                // Each first-load reply gets a new list and a new adapter, which replace any
                // earlier ones.
                mData = new ArrayList<>();
                SortBackResult resultLoad = (SortBackResult) msg.obj;
                mSize = resultLoad.body != null && resultLoad.body.cats != null ? resultLoad.body.cats.size() : 0;
                for (int a = 0; a < mSize; a++) {
                    mData.add(resultLoad.body.cats.get(a));
                }
                mAdapter = new MySortAdapter(getActivity(), mData);
                mAdapter.setOnClickListener(new MySortAdapter.OnItemClickListener() {
                    @Override
                    public void ItemClickListener(View view, final int postion) {
                        Intent intent = new Intent(getActivity(), Act_Sort.class);
                        intent.putExtra("title", mData.get(postion).title);
                        intent.putExtra("position", "" + mData.get(postion).id);
                        startActivity(intent);

                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                });
                mRecycler.setAdapter(mAdapter);
                mRecycler.scrollToPosition(0);
                break;
            case MessageContants.ERROE:
                // Every failed request shows the same connect-to-network toast, whatever the
                // cause.
                mSwipeRefresh.setRefreshing(false);
                showToast("请连接网络");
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
        // The category id comes from the hosting activity, so this cast requires the fragment to
        // sit in an Act_Sort.
        mCurrentId = ((Act_Sort) getActivity()).getCurrentId();
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);

        mRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void onStart() {
        // Read again on every start, so a refresh after returning here uses the id selected at
        // that moment.
        mCurrentId = ((Act_Sort) getActivity()).getCurrentId();
        super.onStart();
    }

    @Override
    protected void initData() {
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_red_light);

        // Turns the swipe layout off while a finger moves over the list and back on at release or
        // cancel; returning false leaves the event to the list so it still scrolls. Here the swipe
        // layout starts enabled.
        mRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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

        // The first load is answered with SUCCESS.
        request(0);
    }

    private void request(int flag) {
        // Both request kinds use this one address built from mCurrentId, so a refresh fetches the
        // same data as the first load.
        String refushUrl = "http://api.wallpaper.example/w/showCatSub/" + mCurrentId + "/0/1.do";
        switch (flag) {
            case 0://初次加载
                Log.d(log, "初次加载数据");
                httpHelper.NetObject(Request.Method.GET, refushUrl, null, SortBackResult.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Message msg = handler.obtainMessage();
                        msg.what = MessageContants.SUCCESS;
                        msg.obj = response;

                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendMsg(MessageContants.ERROE, null);
                    }
                });

                break;
            // A refresh differs from the first load only in the what code its success posts, which
            // routes the reply to the in-place refill.
            case 1://refresh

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
                        sendMsg(MessageContants.ERROE, null);
                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh() {
        request(1);
    }

    @Override
    public void onLoad() {
        // Pull-up loading has nothing to fetch here, so the indicator is stopped at once.
        mSwipeRefresh.setLoading(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
