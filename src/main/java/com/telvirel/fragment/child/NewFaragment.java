/*
 * Shows a paged three-column grid of the newest wallpapers, with pull-to-refresh and load-more.
 * initData puts a placeholder adapter over twelve blank rows and asks for page 0. Each refresh
 * answer in getMessage then replaces mData and attaches a fresh adapter, while load-more answers
 * append to that same list. request turns the Volley answers into handler Messages, and mCount is
 * the page counter shared by request, its callbacks and the tap handler. onLoad falls back to a
 * refresh while the blank rows are still the data.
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
import java.util.List;

/**
 * 每日上新
 */
public class NewFaragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Back-to-top button, toggled by the scroll listener in initEvent.
	 */
	private ImageView mIv_back;
	private QuickAdapter mAdapter;

	/**
	 * Replaced by a new list on each refresh answer; the adapter built at that point wraps the new
	 * list, and load-more appends to it.
	 */
	private ArrayList<BaseBackResult> mData;

	/** 当前请求第多少页 */
	private int mCount = 0;

	private List<BaseBackResult> list = new ArrayList<BaseBackResult>();

	/**
	 * Accumulated vertical scroll offset that drives the back-to-top button.
	 */
	private int scolly = 0;

	@Override
	protected void lazyLoad() {

	}

	/**
	 * Applies one request result, chosen by msg.what, after stopping both spinners.
	 */
	@Override
	protected void getMessage(Message msg) {
		mSwipeRefreshLayout.setLoading(false);
		mSwipeRefreshLayout.setRefreshing(false);
		switch (msg.what) {
		case MessageContants.LOADMOREDATA:
			HotResult resultLoad = (HotResult) msg.obj;
			// There is no end-of-data toast here: a short or empty page just appends what it has,
			// and each row is announced at its new last index.
			for (int i = 0; i < resultLoad.body.size(); i++) {
				mData.add(resultLoad.body.get(i));
				mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
			}

			break;

		// A refresh swaps in a new list and adapter instead of clearing the old ones, so the new
		// adapter's lastPosition and animation cache start fresh and the view goes back to the
		// top.
		case MessageContants.REFUSHDATA:
			mData = new ArrayList<BaseBackResult>();

			HotResult result = (HotResult) msg.obj;

			for (int i = 0; i < result.body.size(); i++) {
				mData.add(result.body.get(i));
			}

			mAdapter = new QuickAdapter(getActivity(),
					R.layout.item_img_details, mData) {

				// All items share one LayoutParams sized from the window width; a width of 720
				// gives (int)(720 * 0.5633803) = 405.
				int width = (int) Tools.getWindowsWidth(getActivity());
				int height = (int) (width * 0.5633803f);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						width, height);

				// Starts at 1, so rows 0 and 1 are not animated when first bound.
				int lastPosition = 1;
				HashMap<Integer, Animation> map = new HashMap<Integer, Animation>();

				// Animates only when the bound position is past the last one, as it is when moving
				// down; each position caches its loaded Animation in map and reuses it.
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

				// Stops the cvSpecial animation when a row is detached, so a recycled view does
				// not reappear mid-animation; any exception from the lookup is swallowed.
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

					// Unlike the placeholder adapter, every row here is drawn from its url with
					// the @200,355.jpg suffix and shows its count.
					ImageView iv = helper.getImageView(R.id.iv_item);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setLayoutParams(params);
					ImageLoader.getInstance().displayImage(
							((BaseBackResult) item).url + "@200,355.jpg", iv,
							WallpaperTools.getOption());
					helper.getTextView(R.id.tv_count).setText(
							"" + ((BaseBackResult) item).count);

					setAnimation(helper.getView(R.id.cvSpecial),
							((Integer) helper.itemView.getTag()).intValue());
				}
			};

			mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(final View view, final int position) {
					// Every row opens the viewer once AnimationTool's animation ends; this adapter
					// has no placeholder check.
					AnimationTool.startAnim(view,
							new AnimationTool.AnimationEndListener() {

								@Override
								public void animEnd() {
									Intent intent = new Intent(getActivity(),
											Act_ShowPic.class);
									// Reads mData when the item is tapped, so the viewer gets the
									// current list, the tapped position, the last page and the
									// type NEWTYPE.
									intent.putExtra("current", position);
									intent.putExtra("count", mCount);
									intent.putExtra("type", MessageContants.NEWTYPE);

									Bundle bundle = new Bundle();
									bundle.putSerializable("data", mData);
									intent.putExtra("bundle", bundle);

									startActivity(intent);
									getActivity().overridePendingTransition(
											R.anim.trans_next_in,
											R.anim.trans_next_out);
								}
							});

				}
			});

			// Attaching the new adapter replaces the placeholder one or the one from the previous
			// refresh.
			mRecyclerView.setAdapter(mAdapter);
			mRecyclerView.scrollToPosition(0);

			break;

		case MessageContants.ERROE:
			// The toast depends only on whether the network is up, not on which request failed.
			if (AppTools.isNetOk(getActivity())) {
				showToast("没有更多数据");
			} else {
				showToast("亲,请连接网络");
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fm_wallpaer_hot;
	}

	/**
	 * Finds the views and sets a three-column grid; the swipe layout stays disabled until the
	 * touch listener enables it on release.
	 */
	@Override
	protected void initView(View view) {
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		mIv_back = (ImageView) view.findViewById(R.id.iv_return_back);

		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		mSwipeRefreshLayout.setEnabled(false);
	}

	/**
	 * Sets the listeners, then initEvent, then initDefaultView, which fills mData and attaches the
	 * placeholder adapter. Only after that is page 0 requested, so an adapter is in place before
	 * the request is sent.
	 */
	@Override
	protected void initData() {

		mData = new ArrayList<BaseBackResult>();

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
		mSwipeRefreshLayout.setColor(android.R.color.holo_orange_light,
				android.R.color.white, android.R.color.holo_blue_light,
				android.R.color.holo_red_light);
		// Keeps the swipe layout off during a drag and turns it on at release or cancel; returning
		// false lets the RecyclerView handle the touch as usual.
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

		initEvent();

		initDefaultView();

		request(MessageContants.REFUSHDATA);

	}

	private void initEvent() {
		mIv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls back by the accumulated offset to reach the top; the resulting
				// onScrolled delta brings scolly back towards 0.
				mRecyclerView.scrollBy(0, -scolly);
				mIv_back.setVisibility(View.GONE);
			}
		});

		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Visibility is decided from scolly before this dy is added; at exactly 6000 the
				// button keeps whatever state it had.
				if (scolly > 6000) {
					mIv_back.setVisibility(View.VISIBLE);
				}

				if (scolly < 6000) {
					mIv_back.setVisibility(View.GONE);
				}
				scolly += dy;
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	/**
	 * Twelve blank rows drawn as default_bg tiles; onLoad takes a null url on the first row as a
	 * sign that these are still the data.
	 */
	private void initDefaultView() {
		for (int i = 0; i < 12; i++) {
			this.mData.add(new BaseBackResult());
		}
		mAdapter = new QuickAdapter(getActivity(),
				R.layout.item_img_details, mData) {

			int width = (int) Tools.getWindowsWidth(getActivity());
			int height = (int) (width * 0.5633803f);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, height);

			@Override
			protected void convert(BaseAdapterHelper helper, Object item) {
				// The margins are set on the shared params at every bind, so all tiles get 2 dp on
				// each side.
				params.setMargins(Tools.dip2px(getActivity(), 2),
						Tools.dip2px(getActivity(), 2),
						Tools.dip2px(getActivity(), 2),
						Tools.dip2px(getActivity(), 2));
				helper.getImageView(R.id.iv_item);
				helper.getImageView(R.id.iv_item).setLayoutParams(params);
				helper.getImageView(R.id.iv_item).setImageResource(
						R.mipmap.default_bg);
			}

		};
		mRecyclerView.setAdapter(mAdapter);

	}

	/**
	 * Builds the GET for page 0 or for the next page, and posts each parsed HotResult to handler
	 * under the flag's what code.
	 */
	private void request(int flag) {

		switch (flag) {
		case MessageContants.LOADMOREDATA:
			// Pre-increment: the first load-more after a refresh asks for page 1. A failure steps
			// the counter back, so the next load-more asks for the same page again.
			String loadMoreUrl = "http://api.images.example/w/newest/"
					+ (++mCount) + ".do";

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
							// Every failure ends up in ERROE, including a failed refresh.
							mCount--;
							sendMsg(MessageContants.ERROE, null);
						}
					});
			break;

		case MessageContants.REFUSHDATA:

			String refushUrl = "http://api.images.example/w/newest/0.do";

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
	 * Called through the load listener registered in initData.
	 */
	@Override
	public void onLoad() {
		// request the next page; while only the blank rows are shown, page 0 instead
		request(mData.size() > 0 && mData.get(0).url == null ? MessageContants.REFUSHDATA : MessageContants.LOADMOREDATA);
	}

	/**
	 * Called on pull-to-refresh; a successful answer rebuilds the list and adapter and resets
	 * mCount.
	 */
	@Override
	public void onRefresh() {
		request(MessageContants.REFUSHDATA);

	}
}
