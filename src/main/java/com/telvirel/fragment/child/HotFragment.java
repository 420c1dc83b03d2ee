/*
 * Shows a paged three-column grid of wallpaper thumbnails from the pop endpoint, with
 * pull-to-refresh and load-more through the custom SwipeRefreshLayout. initData seeds six
 * placeholder rows, builds the adapter and sends a refresh request. request runs the Volley call
 * and posts each answer to handler as a Message, which getMessage applies to mData and the
 * adapter. mCount is the page counter shared by request, its callbacks and the tap handler that
 * opens Act_ShowPic. initView must run before initData, since initData uses the views it finds.
 */
package com.telvirel.fragment.child;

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

import com.android.volley.Request.Method;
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
import com.telvirel.activity.Act_ShowPic;
import com.telvirel.data.BaseBackResult;
import com.telvirel.data.HotResult;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.AppTools;
import com.telvirel.utils.MessageContants;
import com.telvirel.utils.WallpaperTools;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

/**
 * 热榜（排行榜）
 */
public class HotFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private String log = "HotFragment";

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	/**
	 * Back-to-top button; the scroll listener in initEvent shows and hides it.
	 */
	private ImageView mReturn_back;

	private QuickAdapter mAdapter;
	/**
	 * Rows the adapter binds: the six placeholders until the first refresh answer replaces them,
	 * then one more page per load-more.
	 */
	private ArrayList<BaseBackResult> mData;

	/** 当前请求第多少页 */
	private int mCount = 0;
	/** 每页加载多少条数据 */
	private final int PAGER = 12;

	/**
	 * Running sums of the scroll deltas; scolly decides whether the back-to-top button shows and
	 * how far it scrolls back.
	 */
	private int scollx = 0, scolly = 0;

	@Override
	protected void lazyLoad() {
	}

	/**
	 * Applies one request result, chosen by msg.what; both spinners are stopped first, so every
	 * outcome, an error included, ends the refresh or load animation.
	 */
	@Override
	protected void getMessage(Message msg) {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setLoading(false);

		switch (msg.what) {
		case MessageContants.LOADMOREDATA:
			HotResult resultLoad = (HotResult) msg.obj;
			// A short page marks the end of the data: with PAGER 12, a body of 5 rows shows the
			// toast and still appends those 5, and an empty body only shows the toast.
			if (resultLoad.body.size() < PAGER) {
				showToast("数据已经加载完成");
			}
			for (int i = 0; i < resultLoad.body.size(); i++) {
				mData.add(resultLoad.body.get(i));
				// Each row is announced right after it is added, so getItemCount() - 1 is its
				// index; with 12 rows shown and 5 arriving, inserts fire at 12 through 16 and each
				// slides in with the SlideInUpAnimator.
				mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
			}
			break;

		case MessageContants.REFUSHDATA:
			// Clearing first drops the placeholders or the pages loaded so far, so afterwards the
			// list holds just the page-0 answer.
			mData.clear();
			mAdapter.notifyDataSetChanged();

			HotResult result = (HotResult) msg.obj;

			for (int i = 0; i < result.body.size(); i++) {
				mData.add(result.body.get(i));
			}

			mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());// itemAnimator
																		// 动画
			break;

		// Failed refreshes and failed load-mores both land here; the toast depends only on whether
		// the network is up, not on which request failed.
		case MessageContants.ERROE:
			if (AppTools.isNetOk(getActivity())) {
				showToast("没有更多数据");
			} else {
				showToast("亲,请连接网络");
			}

			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_wallpaer_hot;
	}

	/**
	 * Finds the views and sets a three-column grid. The swipe layout starts disabled and is
	 * enabled only by the touch listener in initEvent, once a finger lifts from the list.
	 */
	@Override
	protected void initView(View view) {
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		mRecyclerView.setItemAnimator(new SlideInUpAnimator());
		// The 600 ms add duration applies to rows announced with notifyItemInserted during
		// load-more.
		mRecyclerView.getItemAnimator().setAddDuration(600);
		mReturn_back = (ImageView) view.findViewById(R.id.iv_return_back);

		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		mSwipeRefreshLayout.setEnabled(false);
	}

	/**
	 * Order matters: mData and the placeholders exist before the adapter that wraps them, and the
	 * adapter is attached before the refresh request whose answer notifies it. initEvent adds the
	 * touch, scroll and button listeners last.
	 */
	@Override
	protected void initData() {

		mData = new ArrayList<BaseBackResult>();

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
		mSwipeRefreshLayout.setColor(android.R.color.holo_orange_light,
				android.R.color.white, android.R.color.holo_blue_light,
				android.R.color.holo_red_light);

		// Six rows marked with the url nullData fill the grid with default_bg tiles until the
		// first refresh answer; taps on them are ignored.
		for (int i = 0; i < 6; i++) {
			BaseBackResult baseData = new BaseBackResult();
			baseData.url = "nullData";
			mData.add(baseData);
		}

		mAdapter = new QuickAdapter(getActivity(), R.layout.item_img_details,
				mData) {

			// All items share one LayoutParams sized from the window width; a width of 1080 gives
			// a height of (int)(1080 * 0.5633803) = 608.
			int width = (int) Tools.getWindowsWidth(getActivity());
			int height = (int) (width * 0.5633803f);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, height);

			// Position of the last bound row; it starts at 1, so rows 0 and 1 do not animate on
			// their first bind.
			int lastPosition = 1;
			HashMap<Integer, Animation> map = new HashMap<Integer, Animation>();

			// Plays item_animation only when the bound position is greater than the previous one,
			// which is the case while moving down the list; an earlier position is just recorded.
			// Each position loads its Animation once and reuses it from map.
			private void setAnimation(View viewToAnimate, int position) {
				if (position > lastPosition) {

					Animation animation = null;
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

			// Clears any running animation on the cvSpecial view when a row leaves the window, so
			// a recycled view does not come back mid-animation; any exception from the lookup is
			// ignored.
			@Override
			public void onViewDetachedFromWindow(BaseAdapterHelper holder) {
				super.onViewDetachedFromWindow(holder);
				try {
					View view = holder.getView(R.id.cvSpecial);
					if (view != null)
						view.clearAnimation();
				} catch (Exception e) {
				}
			}

			@Override
			protected void convert(BaseAdapterHelper helper, Object item) {

				// Placeholder rows get only the shared size and default_bg, with no count text and
				// no animation.
				if ("nullData".equals(((BaseBackResult) item).url)) {
					ImageView iv = helper.getImageView(R.id.iv_item);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setLayoutParams(params);
					iv.setImageResource(R.mipmap.default_bg);

				} else {
					ImageView iv = helper.getImageView(R.id.iv_item);
					iv.setLayoutParams(params);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// The @200,355.jpg suffix is appended to each image url before loading.
					ImageLoader.getInstance().displayImage(
							((BaseBackResult) item).url + "@200,355.jpg", iv,
							WallpaperTools.getOption());
					helper.getTextView(R.id.tv_count).setText(
							"" + ((BaseBackResult) item).count);

					// The position is read from the item view's tag, which must hold an Integer or
					// the cast fails.
					setAnimation(helper.getView(R.id.cvSpecial),
							((Integer) helper.itemView.getTag()).intValue());
				}
			}

		};

		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(final View view, final int position) {
				// Placeholder rows do not open the viewer; a real row plays AnimationTool's
				// animation and starts Act_ShowPic only when it ends.
				if (!("nullData".equals(((BaseBackResult) mAdapter
						.getItem(position)).url))) {
					AnimationTool.startAnim(view,
							new AnimationTool.AnimationEndListener() {
								@Override
								public void animEnd() {
									Intent intent = new Intent(getActivity(),
											Act_ShowPic.class);
									intent.putExtra("current", position);
									// Passes the last requested page and the type HOTTYPE,
									// together with the full list and the tapped position.
									intent.putExtra("count", mCount);
									intent.putExtra("type", MessageContants.HOTTYPE);
									Bundle bundle = new Bundle();
									// The list goes in as a Serializable extra, so its elements
									// must be serializable for the Intent to be sent.
									bundle.putSerializable("data", mData);
									intent.putExtra("bundle", bundle);
									startActivity(intent);
									getActivity().overridePendingTransition(
											R.anim.trans_next_in,
											R.anim.trans_next_out);
								}
							});
				}
			}
		});

		mRecyclerView.setAdapter(mAdapter);
		// Starts at the top before any data has arrived.
		mRecyclerView.scrollToPosition(0);

		request(MessageContants.REFUSHDATA);

		initEvent();
	}

	private void initDefaultView() {
		for (int i = 0; i < PAGER; i++) {
			mData.add(new BaseBackResult());
		}
		mAdapter = new QuickAdapter(getActivity(), R.layout.item_img, mData) {

			int width = (int) Tools.getWindowsWidth(getActivity());
			int height = (int) (width * 0.5633803f);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, height);

			@Override
			protected void convert(BaseAdapterHelper helper, Object item) {

				params.setMargins(Tools.dip2px(getActivity(), 2),
						Tools.dip2px(getActivity(), 2),
						Tools.dip2px(getActivity(), 2),
						Tools.dip2px(getActivity(), 2));
				helper.getImageView(R.id.img);
				helper.getImageView(R.id.img).setLayoutParams(params);
				helper.getImageView(R.id.img).setImageResource(
						R.mipmap.default_bg);
			}

		};
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initEvent() {
		// Disables the swipe layout while the list is dragged and enables it again on release or
		// cancel, so its gestures do not start mid-drag; returning false leaves the event to the
		// RecyclerView.
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mSwipeRefreshLayout.setEnabled(true);
					break;

				case MotionEvent.ACTION_MOVE:
					mSwipeRefreshLayout.setEnabled(false);
					break;

				case MotionEvent.ACTION_DOWN:
					break;
				}
				return false;
			}
		});

		mReturn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolling by minus the accumulated offset goes back to the top; the scroll
				// listener then receives that delta and brings scolly back towards 0.
				mRecyclerView.scrollBy(0, -scolly);
				mReturn_back.setVisibility(View.GONE);
			}
		});

		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				// The checks read scolly before this step's dy is added, so the button lags one
				// callback behind; at exactly 6000 neither branch runs and the button keeps its
				// state. At 5990 with dy 20 it stays hidden now and shows on the next scroll.
				if (scolly > 6000) {
					mReturn_back.setVisibility(View.VISIBLE);
				}

				if (scolly < 6000) {
					mReturn_back.setVisibility(View.GONE);
				}

				scollx += dx;
				scolly += dy;

				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	/**
	 * Builds the GET for page 0 on refresh or for the next page on load-more, and posts the parsed
	 * HotResult to handler under the same what code as the flag.
	 */
	private void request(int flag) {
		String refushUrl = "http://api.images.example/w/pop/0.do";

		switch (flag) {
		case MessageContants.LOADMOREDATA:
			// Pre-increment: the first load-more after a refresh asks for page 1. A failure steps
			// the counter back, so the next load-more asks for the same page again.
			String loadMoreUrl = "http://api.images.example/w/pop/" + (++mCount)
					+ ".do";

			httpHelper.NetObject(Method.GET, loadMoreUrl, null,
					HotResult.class, new Response.Listener<HotResult>() {

						@Override
						public void onResponse(HotResult response) {
							Message msg = handler.obtainMessage();
							msg.what = MessageContants.LOADMOREDATA;
							msg.obj = response;
							handler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							mCount--;
							sendMsg(MessageContants.ERROE, null);
						}
					});
			break;

		case MessageContants.REFUSHDATA:
			httpHelper.NetObject(Method.GET, refushUrl, null,
					HotResult.class, new Response.Listener<HotResult>() {

						@Override
						public void onResponse(HotResult response) {
							// Reset when the refresh answer arrives; a failed refresh keeps the
							// counter in step with the pages still shown.
							mCount = 0;
							Message msg = handler.obtainMessage();
							msg.what = MessageContants.REFUSHDATA;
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
		}
	}

	/**
	 * Called through the load listener registered in initData; asks for the next page.
	 */
	@Override
	public void onLoad() {
		request(MessageContants.LOADMOREDATA);
	}

	/**
	 * Called on pull-to-refresh; reloads page 0, and mCount is reset only if it succeeds.
	 */
	@Override
	public void onRefresh() {
		request(MessageContants.REFUSHDATA);
	}
}
