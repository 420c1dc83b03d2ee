/*
 * Shows a tabbed pager of sort lists for the category id passed in the "position" extra, under the
 * title from the "title" extra. initData sends one request, and the adapter is attached only when
 * its response reaches getMessage. The pager then has two or three tabs, depending on whether the
 * response lists any sub-categories.
 */
package com.telvirel.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tendcloud.tenddata.TCAgent;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.data.SortBackResult;
import com.telvirel.factory.SortFragmentFactory;
import com.telvirel.utils.MessageContants;
import com.telvirel.view.tab.PagerSlidingTabStripExtends;

public class Act_Sort extends BaseWallpaperActivity {
	
	String log = Act_Sort.class.getSimpleName();

	private ImageView mIv_back;
	private TextView mTv_title;
	private PagerSlidingTabStripExtends mPagerTab;
	private SortFragmentPagerAdapter mAdapter;
	private ViewPager mSort_pager;
	/**
	 * The adapter's getCount and getPageTitle read this array, so its length is the tab count;
	 * getMessage replaces it before the adapter is attached.
	 */
	private String[] title = new String[]{"最热","最新","分类"};

	private String mCurrentId;

	@Override
	protected void getMessage(Message msg) {
		switch (msg.what) {
		case MessageContants.SUCCESS://分类
			SortBackResult result = (SortBackResult) msg.obj;
			// For example, an empty cats list leaves two titles, so only positions 0 and 1 are
			// ever requested from the factory.
			if (result.body.cats.size()>0) {
				title = new String[]{"最热","最新","分类"};
			}else {
				title = new String[]{"最热","最新"};
			}
			// Attaching here, not in initData, lets the pager count the tabs chosen just above;
			// the tab strip is bound only after the pager has its adapter.
			mSort_pager.setAdapter(mAdapter);
			mPagerTab.setViewPager(mSort_pager);
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_sort;
	}

	@Override
	protected void initView() {
		TCAgent.onPageStart(this, "分类界面");
		mTv_title = (TextView) findViewById(R.id.tv_title);
		mPagerTab = (PagerSlidingTabStripExtends) findViewById(R.id.sort_pagersliding);
		mIv_back = (ImageView) findViewById(R.id.act_sort_back);
		mSort_pager = (ViewPager) findViewById(R.id.sort_viewpager);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		mCurrentId = intent.getStringExtra("position");
		// The response comes back through the handler after initData returns, so the mAdapter
		// created below already exists when getMessage uses it.
		request(0);
		Log.d(log, mCurrentId);
		mTv_title.setText(title);
		mAdapter = new SortFragmentPagerAdapter(getSupportFragmentManager());

		initEvent();
	}

	private void initEvent() {
		mIv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_sort_back:
			finish();
			TCAgent.onPageEnd(this, "分类界面");
			overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
			break;

		default:
			break;
		}
	}

	@Override
	protected void request(int flag) {
		// flag is not read; the URL always carries mCurrentId from the intent.
		String refushUrl = "http://api.wallpaper.example/w/showCatSub/"+mCurrentId+"/0/0.do";

		// The response is posted to the handler as SUCCESS, so tab setup runs in getMessage. A
		// failed request leaves no tabs and says so.
		httpHelper.NetObject(Request.Method.GET, refushUrl, null, SortBackResult.class, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				Message msg = handler.obtainMessage();
				msg.what = MessageContants.SUCCESS;
				msg.obj  = response;
				handler.sendMessage(msg);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				showToast("网络连接失败，请检查网络后重试");
			}
		});
	}

	class SortFragmentPagerAdapter extends FragmentPagerAdapter {
		public SortFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only for a position that has no fragment yet, and
			// the factory maps that position to a fragment.
			SortFragmentFactory manager = new SortFragmentFactory();
			return manager.getFragment(position);
		}

		@Override
		public int getCount() {
			return title!=null?title.length:0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}
	}

	/**
	 * Exposes the intent's id to code that holds this activity.
	 */
	public String getCurrentId() {
		return mCurrentId;
	}
	@Override
	protected void onDestroy() {
		mSort_pager.removeAllViews();
		finish();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes the page-tracking session opened in initView, as the back arrow also does.
		TCAgent.onPageEnd(this, "分类界面");
		overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
	}
}
