/*
 * Runs a tag search screen: hot tags and saved history are drawn as tappable chips, typed text
 * fetches tag suggestions, and picking a tag loads a paged three-column image grid that opens a
 * picture viewer on tap. Each network reply becomes a Message for the handler, and getMessage
 * chooses which panel shows by its code: the top chips, the suggestion list, the result grid
 * inside its swipe layout, or the empty-result view. mCurrentID holds the chosen tag id and
 * itemPager the next page; both are read when request builds its URLs. History and the last
 * hot-tag reply are kept in shared preferences, so initLocalData can draw both before the network
 * answers. initData and its helpers use the views that initView looks up.
 */
package com.telvirel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galveza.adapter.rcyAdp.BaseAdapterHelper;
import com.galveza.adapter.rcyAdp.BaseQuickAdapter;
import com.galveza.adapter.rcyAdp.QuickAdapter;
import com.galveza.base.BaseFragment;
import com.galveza.util.Tools;
import com.galveza.view.AutoLineLayout;
import com.galveza.view.swipeRefreshLayout.SwipeRefreshLayout;
import com.telvirel.R;
import com.telvirel.activity.Act_ShowPic;
import com.telvirel.data.BaseBackResult;
import com.telvirel.data.HotResult;
import com.telvirel.data.SearchBackResult;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.ColorUtils;
import com.telvirel.utils.MessageContants;
import com.telvirel.utils.SPUtils;
import com.telvirel.utils.WallpaperTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search screen with hot tags, a search history, live suggestions and a paged result grid. Network
 * callbacks post to the handler, and getMessage updates the views by message code: FORSEARCH
 * search results, 3 shake results, ERROE empty result, SEARCH suggestions, 6 hot-tag JSON,
 * SEARCHLOADMOREFINISH next page, SEARCHLOADMOREERROR next page failed.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnLoadListener,SwipeRefreshLayout.OnRefreshListener{
    private String log = "SearchFragment";
    /**
     * Flags for request(). FORSEARCH is also the message code for a first result page. Shake
     * replies come back as code 3 and hot-tag replies as code 6.
     */
    private final int SHAKE = 0;
    private final int FORSEARCH = 1;
    private final int HOTDATA = 2;
    private EditText mEditText;
    /**
     * Single-column suggestion list over mList, shown while typing.
     */
    private RecyclerView mFl_listView;
    /**
     * Three-column result grid over mData, inside mSwipeRefresh for paging.
     */
    private RecyclerView mFl_reRecyclerView;
    private QuickAdapter mSearchAdapter;
    /**
     * Suggestions from the last SEARCH reply. The list is cleared and refilled on each such reply.
     */
    private List<BaseBackResult> mList;
    private TextView mTv_cancle;
    private RelativeLayout mNone_result;
    private AutoLineLayout mHotFlow;
    private AutoLineLayout mHistoryFlow;
    private TextView mTv_clean_history;
    /**
     * Holds the hot-tag and history chips. The cancel button shows it again.
     */
    private ScrollView mRelative_topView;
    /**
     * Result items. The whole list goes to the viewer as the "data" extra, so a clicked grid
     * position indexes straight into it.
     */
    private ArrayList<BaseBackResult> mData;
    private QuickAdapter mAdapter;
    /**
     * Wraps the history chips. It is hidden when history is cleared and shown again once a chip is
     * added.
     */
    private LinearLayout mLinear_container;
    private AlertDialog.Builder builder;
    private AlertDialog mDialog;
    private boolean isVisibleShake;
    /**
     * Next page for load-more. A new search fetches page 0 and sets this to 1.
     */
    private int itemPager;
    /**
     * Preference key for the raw JSON of the last hot-tag reply.
     */
    private final String NETCACHE = "cacheNet";
    /**
     * Key for the history string, stored as comma-separated "title_id" entries.
     */
    private final String SEARCHHISTORY = "searchHistory";
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Tag id used in the result URLs. It is set by a hot chip, a history chip, a suggestion tap or
     * the keyboard search action before request(FORSEARCH).
     */
    private long mCurrentID;

    /**
     * Runs for every message posted by the request callbacks and sendMsg. Both swipe indicators
     * are stopped first, so any reply, an error included, ends the spinner.
     */
    @Override
    protected void getMessage(Message msg) {
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setLoading(false);
        switch (msg.what) {
            // A first page with at least one item replaces whatever the grid held and hides the
            // chips and suggestions. An empty or null body shows the empty-result view instead. In
            // both cases the progress view is dismissed and the keyboard hidden.
            case FORSEARCH: {
                HotResult searchResult = (HotResult) msg.obj;
                List<BaseBackResult> search_data = searchResult.body;
                if (search_data != null && search_data.size() > 0) {
                    dismissProgress();
                    // The adapter is told about the emptied list before new items go in, so its
                    // count stays in step with mData.
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mFl_listView.setVisibility(View.GONE);
                    mRelative_topView.setVisibility(View.GONE);
                    mFl_reRecyclerView.setVisibility(View.VISIBLE);
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                    mNone_result.setVisibility(View.GONE);
                    for (int i = 0; i < search_data.size(); i++) {
                        mData.add(search_data.get(i));
                        mAdapter.notifyItemChanged(mAdapter.getItemCount()-1);
                    }
                } else {
                    dismissProgress();
                    mFl_listView.setVisibility(View.GONE);
                    mRelative_topView.setVisibility(View.GONE);
                    mFl_reRecyclerView.setVisibility(View.GONE);
                    mSwipeRefresh.setVisibility(View.GONE);
                    mNone_result.setVisibility(View.VISIBLE);
                }
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            }
            // The suggestion list takes over from every other panel and is refilled from the
            // reply. A null body leaves it empty.
            case MessageContants.SEARCH:// 键盘同时更新底部列表
                mSearchAdapter.notifyItemMoved(0, mList.size() - 1);
                mList.clear();
                SearchBackResult backResult = (SearchBackResult) msg.obj;
                mFl_reRecyclerView.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.GONE);
                mRelative_topView.setVisibility(View.GONE);
                mFl_listView.setVisibility(View.VISIBLE);
                mNone_result.setVisibility(View.GONE);
                for (int i = 0; backResult.body != null && i < backResult.body.size(); i++) {
                    mList.add(backResult.body.get(i));
                }
                mSearchAdapter.notifyDataSetChanged();
                break;
            // Only a non-empty shake reply changes the screen. It replaces the results and clears
            // the input; an empty reply leaves the current view as it is.
            case 3:// 摇一摇
                HotResult result =(HotResult)msg.obj;
                List<BaseBackResult> body = result.body;
                if (body != null && body.size() > 0) {
                    mData.clear();
                    mRelative_topView.setVisibility(View.GONE);
                    mFl_reRecyclerView.setVisibility(View.VISIBLE);
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                    mTv_cancle.setVisibility(View.VISIBLE);
                    mFl_listView.setVisibility(View.GONE);
                    mNone_result.setVisibility(View.GONE);
                    // Clearing the text fires afterTextChanged with empty text, which sends no
                    // suggestion request.
                    mEditText.setText("");
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    for (int i = 0; i < body.size(); i++) {
                        mData.add(body.get(i));
                        mAdapter.notifyItemChanged(mAdapter.getItemCount()-1);
                    }
                }
                break;
            // Posted when a first-page request fails, or when the keyboard search action finds no
            // suggestion to use.
            case MessageContants.ERROE:
                dismissProgress();
                mFl_listView.setVisibility(View.GONE);
                mFl_reRecyclerView.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.GONE);
                mNone_result.setVisibility(View.VISIBLE);
                mRelative_topView.setVisibility(View.GONE);
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            // The hot-tag reply arrives as a raw string and is parsed here. Any exception while
            // parsing or while building chips is printed, and the chips built so far stay.
            case 6:
                try {
                    SearchBackResult result_back = JSON.parseObject((String) msg.obj, SearchBackResult.class);
                    List<BaseBackResult> bodyData = result_back.body;
                    if (bodyData != null && bodyData.size() > 0) {
                        createTitle(bodyData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MessageContants.SEARCHLOADMOREFINISH:// 上拉加载更多
                HotResult loadMoreData = (HotResult) msg.obj;
                List<BaseBackResult> loadmoreResult = loadMoreData.body;
                // Each page is appended after the existing items; an answer without a body (the
                // end of the results) adds nothing. The page counter already advanced when the
                // request was sent.
                for (int i = 0; loadmoreResult != null && i < loadmoreResult.size(); i++) {
                    mData.add(loadmoreResult.get(i));
                    mAdapter.notifyItemInserted(mAdapter.getItemCount()-1);
                }
                break;
            case MessageContants.SEARCHLOADMOREERROR:// 上拉加载失败
                showToast("没有更多数据");
                break;
        }
    }

    /**
     * Rebuilds the hot-tag chips from scratch, one rounded TextView per item. Tapping a chip loads
     * results for that item's id but, unlike a suggestion tap, does not add it to history.
     */
    private void createTitle(final List<BaseBackResult> bodyData) {
        mHotFlow.removeAllViews();
        // 5 dp converted to pixels, used as padding for each chip and for the container.
        int mar = Tools.dip2px(getActivity(), 5);
        for (int i = 0; i < bodyData.size(); i++) {
            GradientDrawable mGd = new GradientDrawable();
            final TextView tv = new TextView(getActivity());
            // The color field holds decimal "r,g,b" parts joined into a hex color, each part two
            // digits. For example, "255,128,8" becomes "ff" + "80" + "08", giving "#ff8008".
            String[] colors = bodyData.get(i).color.split(",");
            tv.setText(bodyData.get(i).title);
            // A part above 255 prints three hex digits, and Color.parseColor then throws. Fewer
            // than three parts throws on the array index. Both callers catch these exceptions.
            mGd.setColor(Color.parseColor(String.format("#%02x%02x%02x", Integer.parseInt(colors[0]),
                    Integer.parseInt(colors[1]), Integer.parseInt(colors[2]))));
            mGd.setCornerRadius(10);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(mar, mar, mar, mar);
            tv.setTextSize(13);
            tv.setTextColor(Color.parseColor("#a3a3a3"));
            tv.setBackgroundDrawable(mGd);
            // Copied into a final local so the anonymous listener captures a fixed index.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentID = bodyData.get(finalI).id;
                    // request(FORSEARCH) reads mCurrentID, so the id must be assigned first.
                    SearchFragment.this.request(FORSEARCH);
                    mTv_cancle.setVisibility(View.VISIBLE);
                }
            });
            mHotFlow.addView(tv);
            mHotFlow.setClipToPadding(true);
            mHotFlow.setPadding(mar, mar, mar, mar);
        }
        mHotFlow.invalidate();
    }

    /**
     * Shows a dialog built from the alert_error layout that cannot be cancelled by back or an
     * outside touch; its ok view closes it. The listener reads mDialog at click time, so the
     * assignment from builder.show() below is already in place when it runs.
     */
    private void showNoNetError() {
        builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.alert_error, null);
        builder.setView(view);
        TextView tv_sure = (TextView) view.findViewById(R.id.ok);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        builder.setCancelable(false);
        mDialog = builder.show();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_search;
    }

    /**
     * Looks up every view field. The rest of the class reads these without null checks, except
     * onInvisible.
     */
    @Override
    protected void initView(View view) {
        mEditText = (EditText) view.findViewById(R.id.edit_input);
        mTv_cancle = (TextView) view.findViewById(R.id.canle);
        mFl_reRecyclerView = (RecyclerView) view.findViewById(R.id.fl_recyclerview);
        mFl_listView = (RecyclerView) view.findViewById(R.id.fl_listview);
        mNone_result = (RelativeLayout) view.findViewById(R.id.none_result);
        mHotFlow = (AutoLineLayout) view.findViewById(R.id.relative_hot);
        mHistoryFlow = (AutoLineLayout) view.findViewById(R.id.relative_history);
        mTv_clean_history = (TextView) view.findViewById(R.id.clean_history);
        mRelative_topView = (ScrollView) view.findViewById(R.id.relative_topView);
        mLinear_container = (LinearLayout) view.findViewById(R.id.relative_container);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiprefush);
    }

    /**
     * Draws the cached hot tags and stored history first. It then builds the two adapters over
     * fresh mData and mList, wires the swipe listeners and asks for fresh hot tags. Input
     * listeners are attached last.
     */
    @Override
    protected void initData() {
        initLocalData();
        mData = new ArrayList<>();
        mList = new ArrayList<>();
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        mAdapter = new QuickAdapter<BaseBackResult>(getActivity(), R.layout.item_img_details, mData) {
            // Each image is full window width, and its height is that width times the fixed factor
            // below. For example, a width of 1080 gives (int)(608.45…) = 608.
            private int width = (int) Tools.getWindowsWidth(getActivity());
            private int height = (int) (0.5633802816901409f * width);
            // A single LayoutParams instance is shared by every bound image view.
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // Starting at 1 means positions 0 and 1 do not animate on their first bind; position 2
            // onward does. Scrolling back up binds lower positions, which do not animate.
            int lastPosition = 1;
            // Loaded animations are cached by position, so rebinding the same position reuses one
            // Animation object.
            HashMap<Integer, Animation> map = new HashMap<>();

            private void setAnimation(View viewToAnimate, int position) {
                // Only items bound at a later position than the last one are
                // animated; animations are cached per position
                if (position > lastPosition) {
                    Animation animation;
                    if (map.get(position) != null) {
                        animation = map.get(position);
                    } else {
                        animation = AnimationUtils.loadAnimation(
                                viewToAnimate.getContext(),
                                R.anim.item_animation);
                        map.put(position, animation);
                    }
                    viewToAnimate.startAnimation(animation);
                }
                lastPosition = position;
            }

            // Clears any running animation when a view leaves the window, so a recycled view does
            // not carry it to a new position. Exceptions from the lookup are swallowed.
            @Override
            public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
                super.onViewDetachedFromWindow(holder);
                try {
                    View view = holder.getView(R.id.cvSpecial);
                    if (view != null) {
                        view.clearAnimation();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void convert(BaseAdapterHelper helper, BaseBackResult item) {
                ImageView iv = helper.getImageView(R.id.iv_item);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(item.url + "@200,355.jpg", iv, WallpaperTools.getOption());
                helper.getTextView(R.id.tv_count).setText(item.count + "");
                // The Integer tag on the item view is passed to setAnimation as the position.
                setAnimation(helper.getView(R.id.cvSpecial), (Integer) helper.itemView.getTag());
            }
        };
        // Plays the tap animation first, then starts Act_ShowPic with the tapped position, the
        // NONETYPE type and the full mData list in a bundle.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                AnimationTool.startAnim(view, new AnimationTool.AnimationEndListener() {
                    @Override
                    public void animEnd() {
                        Intent intent = new Intent(getActivity(), Act_ShowPic.class);
                        intent.putExtra("current", position);
                        intent.putExtra("type", MessageContants.NONETYPE);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mData);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                });
            }
        });
        mFl_reRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mFl_reRecyclerView.setAdapter(mAdapter);
        mFl_reRecyclerView.scrollToPosition(0);
        // Suggestion rows show only the title. The id is read from mList when a row is tapped.
        mSearchAdapter = new QuickAdapter<BaseBackResult>(getActivity(), R.layout.item_textview, mList) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseBackResult item) {
                helper.getTextView(R.id.item_search_result).setText(item.title);
            }
        };
        // A tapped suggestion loads its results and is moved to the end of the stored history.
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BaseBackResult baseBackResult = mList.get(position);
                mCurrentID = baseBackResult.id;
                request(FORSEARCH);
                updateHistory(baseBackResult.title, baseBackResult.id);
            }
        });
        // A one-column grid serves as a plain vertical list.
        mFl_listView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mFl_listView.setAdapter(mSearchAdapter);
        // Sent after initLocalData has drawn the cached chips. The reply goes through code 6 to
        // createTitle, which removes them and draws fresh ones.
        request(HOTDATA);
        initEvent();
    }

    /**
     * An empty or malformed cache throws inside the try and only skips the hot chips. History is
     * still read afterwards.
     */
    private void initLocalData() {
        String cacheData = SPUtils.getString(getActivity(), NETCACHE, "");
        try {
            SearchBackResult result_back = JSON.parseObject(cacheData, SearchBackResult.class);
            List<BaseBackResult> bodyData = result_back.body;
            if (bodyData != null && bodyData.size() > 0) {
                createTitle(bodyData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String localData = SPUtils.getString(getActivity(), SEARCHHISTORY, "");
        if (!TextUtils.isEmpty(localData)) {
            // The stored string ends with a comma, and it may start with one. Empty entries are
            // skipped, the text before "_" is shown, and the text after the last "_" is parsed as
            // the id on click.
            final String[] locals = localData.split(",");
            int mar = Tools.dip2px(getActivity(), 5);
            // addView(tv, 0) puts each chip in front, so the last stored entry shows first. For
            // example, "a_1,b_2," draws b then a.
            for (int i = 0; i < locals.length; i++) {
                if (locals[i].equals("")) {
                    continue;
                }
                final String search = locals[i];
                final TextView tv = new TextView(getActivity());
                tv.setText(locals[i].split("_")[0]);
                GradientDrawable mGd = new GradientDrawable();
                mGd.setColor(Color.parseColor(ColorUtils.getRandom()));
                mGd.setCornerRadius(1);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(mar, mar, mar, mar);
                tv.setTextSize(13);
                tv.setTextColor(Color.parseColor("#a3a3a3"));
                tv.setBackgroundDrawable(mGd);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTv_cancle.setVisibility(View.VISIBLE);
                        // The id is taken after the last "_", so a title that itself contains "_"
                        // still yields the right id.
                        mCurrentID = Integer.parseInt(search.substring(search.lastIndexOf("_") + 1));
                        request(FORSEARCH);
                    }
                });
                mHistoryFlow.addView(tv, 0);
                mHistoryFlow.setPadding(mar, mar, mar, mar);
                mHistoryFlow.setClipToPadding(true);
                // Shown only when at least one non-empty entry was found.
                mLinear_container.setVisibility(View.VISIBLE);
            }
            mHistoryFlow.invalidate();
        }
    }

    private void initEvent() {
        // The cursor stays hidden until the field is touched or clicked.
        mEditText.setCursorVisible(false);
        mEditText.setOnClickListener(this);
        mTv_cancle.setOnClickListener(this);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Returning true consumes the editor action. With no network, the dialog opens,
                // the keyboard closes and true is returned. Empty trimmed text returns false. Any
                // other action that is not search also returns false.
                boolean isOn = true;
                if (!isNetOk(getActivity())) {
                    showNoNetError();
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = mEditText.getText().toString().trim();
                    // 关键字为空不执行任何操作
                    if (text.length() <= 0) {
                        isOn = false;
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        return isOn;
                    }
                    // The first item of the suggestion adapter stands in for the typed text. It is
                    // saved to history and searched; a null item posts ERROE.
                    BaseBackResult data = (BaseBackResult) mSearchAdapter.getItem(0);
                    if (data != null) {
                        updateHistory(data.title, data.id);
                        mCurrentID = data.id;
                        request(FORSEARCH);
                    } else {
                        sendMsg(MessageContants.ERROE, null);
                    }
                } else {
                    isOn = false;
                }
                return isOn;
            }
        });
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and places
        // its cursor.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mEditText.setFocusable(true);
                        mEditText.setCursorVisible(true);
                        mTv_cancle.setVisibility(View.VISIBLE);
                        break;
                }

                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty change sends a suggestion request for page "0", whose result
                // arrives as SEARCH. Request errors are ignored, so the previous suggestions
                // stay.
                if (s.toString().length() > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("k", s.toString());
                    params.put("p", "0");
                    String url = "http://api.wpserver.example/w/searchTag.do";
                    httpHelper.NetObject(Request.Method.POST, url, params, SearchBackResult.class, new Response.Listener<SearchBackResult>() {
                        @Override
                        public void onResponse(SearchBackResult response) {
                            sendMsg(MessageContants.SEARCH, response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                }
            }
        });
        mTv_clean_history.setOnClickListener(this);
    }

    /**
     * The keyboard is hidden on every resume, as it is in onPause, onStop and onInvisible.
     */
    @Override
    public void onResume() {
        isVisibleShake = true;
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        super.onResume();
    }

    /**
     * Builds the URL for the flag and sends it. Each reply is posted to the handler, where
     * getMessage applies it.
     */
    private void request(int flag) {
        switch (flag) {
            case SHAKE:
                String url = "http://api.wpserver.example/w/shark.do";
                httpHelper.NetObject(Request.Method.GET, url, null, HotResult.class, new Response.Listener<HotResult>() {
                    @Override
                    public void onResponse(HotResult response) {
                        // Waits 500 ms in the callback before posting the shake reply as code 3.
                        SystemClock.sleep(500);
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                });
                break;
            case FORSEARCH:
                // This request fetches page 0, so the first load-more asks for page 1. Example:
                // search gets page 0; a pull gets page 1 and moves itemPager to 2; if that pull
                // fails, itemPager steps back to 1.
                itemPager = 1;
                // Matched by dismissProgress in the FORSEARCH and ERROE branches of getMessage.
                showProgress();
                String requeseUrl = "http://api.wpserver.example/w/queryWallpaperByTid/" + mCurrentID + "/0.do";
                httpHelper.NetObject(Request.Method.GET, requeseUrl, null, HotResult.class, new Response.Listener<HotResult>() {
                    @Override
                    public void onResponse(HotResult response) {
                        Message msg = handler.obtainMessage();
                        msg.what = FORSEARCH;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        sendMsg(MessageContants.ERROE, null);
                    }
                });
                break;
            case MessageContants.SEARCHLOADMORE:// 上拉加载更多
                // The post-increment uses the current page and then advances. A failure steps the
                // counter back, so the next pull asks for the same page again.
                String reLoadUrl = "http://api.wpserver.example/w/queryWallpaperByTid/" + mCurrentID + "/" + (itemPager++) + ".do";
                httpHelper.NetObject(Request.Method.GET, reLoadUrl, null, HotResult.class, new Response.Listener<HotResult>() {
                    @Override
                    public void onResponse(HotResult response) {
                        Message msg = handler.obtainMessage();
                        msg.what = MessageContants.SEARCHLOADMOREFINISH;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        itemPager--;
                        sendMsg(MessageContants.SEARCHLOADMOREERROR, null);
                    }
                });
                break;
            case HOTDATA:
                String hotUrl = "http://api.wpserver.example/w/queryHotKey.do";
                httpHelper.NetObject(Request.Method.GET, hotUrl, null, String.class, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        msg.obj = response;
                        handler.sendMessage(msg);
                        // The raw reply is saved after posting, so initLocalData can draw these
                        // tags before the network answers next time.
                        SPUtils.setString(getActivity(), NETCACHE, response);
                    }
                });
                break;
        }
    }

    /**
     * Cancel clears the input and returns to the chip panel with both lists emptied. Clean-history
     * empties the stored string and hides the container. The chip views stay in mHistoryFlow until
     * the next updateHistory rebuilds it from the emptied string.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canle:
                // Empty text triggers afterTextChanged without sending a request.
                mEditText.setText("");
                mEditText.setCursorVisible(false);
                mTv_cancle.setVisibility(View.GONE);
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                mRelative_topView.setVisibility(View.VISIBLE);
                mNone_result.setVisibility(View.GONE);
                mData.clear();
                mList.clear();
                mSearchAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.edit_input:
                mEditText.setFocusable(true);
                mEditText.setCursorVisible(true);
                mTv_cancle.setVisibility(View.VISIBLE);
                break;
            case R.id.clean_history:
                SPUtils.setString(getActivity(), SEARCHHISTORY, "");
                mLinear_container.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void onInvisible() {
        // Guarded against a null mEditText, unlike onResume, onPause and onStop.
        if (mEditText != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onPause() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        super.onPause();
    }

    @Override
    public void onStop() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        super.onStop();
    }

    /**
     * 网络是否可用
     */
    public boolean isNetOk(Activity act) {
        // Returns true when the connectivity manager reports an active network that is available.
        // A null manager or no active network gives false.
        boolean isOk = false;
        ConnectivityManager manager = (ConnectivityManager)
                act.getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Reads the stored history and drops the first entry whose title part equals data; the match
     * is by title, not id. It appends "data_id", saves the string and redraws every chip newest
     * first. Example: "cat_3,dog_5," with ("cat", 9) splits to [cat_3, dog_5], becomes [dog_5,
     * cat_9] and is stored as "dog_5,cat_9,".
     */
    private void updateHistory(String data, long id) {
        String[] caches = SPUtils.getString(getActivity(), SEARCHHISTORY, "").split(",");
        // An empty store splits into one empty string. Adding "cat_9" then stores ",cat_9,", which
        // is why the string can start with a comma.
        List<String> lits = new ArrayList<String>(Arrays.asList(caches));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lits.size(); i++) {
            if (lits.get(i).split("_")[0].equals(data)) {
                lits.remove(i);
                // Stops after the first match, so at most one older entry with the same title is
                // removed per call.
                break;
            }
        }
        lits.add(data + "_" + id);
        for (int i = 0; i < lits.size(); i++) {
            sb.append(lits.get(i) + ",");
        }
        mHistoryFlow.removeAllViews();
        int mar = Tools.dip2px(getActivity(), 5);
        for (int i = 0; i < lits.size(); i++) {
            // Empty entries left by a leading comma are skipped when drawing.
            if (TextUtils.isEmpty(lits.get(i))) {
                continue;
            }
            final TextView tv = new TextView(getActivity());
            final String search = lits.get(i);
            tv.setText(lits.get(i).split("_")[0]);
            GradientDrawable mGd = new GradientDrawable();
            mGd.setColor(Color.parseColor(ColorUtils.getRandom()));
            mGd.setCornerRadius(1);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(mar, mar, mar, mar);
            tv.setTextSize(13);
            tv.setTextColor(Color.parseColor("#a3a3a3"));
            tv.setBackgroundDrawable(mGd);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTv_cancle.setVisibility(View.VISIBLE);
                    mCurrentID = Integer.parseInt(search.substring(search.lastIndexOf("_") + 1));
                    request(FORSEARCH);
                }
            });
            mHistoryFlow.addView(tv, 0);
            mHistoryFlow.setPadding(mar, mar, mar, mar);
        }
        mHistoryFlow.invalidate();
        // The string is saved after the chips are redrawn; the container is then made visible if
        // it was gone.
        SPUtils.setString(getActivity(), SEARCHHISTORY, sb.toString());
        if(mLinear_container.getVisibility() == View.GONE){
            mLinear_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A pull-up asks for the next page of the current tag.
     */
    @Override
    public void onLoad() {
        request(MessageContants.SEARCHLOADMORE);
    }

    /**
     * Pull-down stops its spinner at once without reloading.
     */
    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(false);
    }

}
