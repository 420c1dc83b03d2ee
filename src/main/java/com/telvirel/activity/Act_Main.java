/*
 * Main screen with three tabs and a drop-down menu. initView collects the views, then initData
 * wires the recommend pager to its tab strip, shows the recommend tab, attaches click handlers and
 * starts the version check. The check is a two-step chain: request(VERSION) fetches the server's
 * version, getMessage compares it with the build's own name and on a difference calls
 * request(UPDATE), whose reply opens Act_Update. Search and beautify are fragments added lazily
 * into one container, while recommend is a separate layout shown or hidden beside it.
 */
package com.telvirel.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telvirel.BuildConfig;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.data.UpdateBean;
import com.telvirel.data.VersionData;
import com.telvirel.factory.FragmentFractory;
import com.telvirel.fragment.BeautifulFragment;
import com.telvirel.fragment.SearchFragment;
import com.telvirel.utils.Contants;
import com.telvirel.view.tab.PagerSlidingTabStripExtends;

/**
 * 主页面：推荐（五个列表）、搜索、美化三块内容，标题栏的菜单，以及启动时的版本更新检查
 */
public class Act_Main extends BaseWallpaperActivity {

    /**
     * Each value is both the request flag and the what of the reply message, so getMessage can
     * tell the two replies apart.
     */
    private static final int VERSION = 1;
    private static final int UPDATE = 2;

    /**
     * Titles of the recommend pager; the array length is also the page count.
     */
    private String[] title = new String[]{"精选", "最热", "最新", "专题", "分类"};

    private ImageView mIv_menu;
    private LinearLayout mMenu;
    private View[] mMenuItems;
    private LinearLayout mRecommend;
    private FrameLayout mContainer;
    private PagerSlidingTabStripExtends mPagerTab;
    private ViewPager mPager;
    private TextView[] mTabs;
    private SearchFragment mSearchFragment;
    private BeautifulFragment mBeautifulFragment;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case VERSION:
                // The cast holds because the VERSION request asks HttpHelper to parse into
                // VersionData.
                VersionData data = (VersionData) msg.obj;
                // 服务器给出的版本和自己的不同才去取更新内容
                if (data.body != null && !TextUtils.isEmpty(data.body.version)
                        && !data.body.version.equals(BuildConfig.VERSION_NAME)) {
                    // A server version equal to the build's VERSION_NAME stops here; any other
                    // non-empty value, older or newer, starts the update fetch, since only
                    // equality is tested.
                    request(UPDATE);
                }
                break;
            case UPDATE:
                // Reached only after the UPDATE request succeeded, with the parsed UpdateBean from
                // its reply.
                Intent intent = new Intent(this, Act_Update.class);
                intent.putExtra("updateBean", (UpdateBean) msg.obj);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    protected void initView() {
        mIv_menu = (ImageView) findViewById(R.id.main_menu);
        mMenu = (LinearLayout) findViewById(R.id.main_menu_panel);
        mMenuItems = new View[]{findViewById(R.id.main_menu_set), findViewById(R.id.main_menu_suggest),
                findViewById(R.id.main_menu_ring), findViewById(R.id.main_menu_about)};
        mRecommend = (LinearLayout) findViewById(R.id.main_recommend);
        mContainer = (FrameLayout) findViewById(R.id.main_container);
        mPagerTab = (PagerSlidingTabStripExtends) findViewById(R.id.main_tabs);
        mPager = (ViewPager) findViewById(R.id.main_pager);
        // The order of mTabs matters: showContent colours tab i as selected when i equals its
        // index, so recommend, search and beautify must stay at 0, 1 and 2.
        mTabs = new TextView[]{(TextView) findViewById(R.id.main_tab_recommend),
                (TextView) findViewById(R.id.main_tab_search), (TextView) findViewById(R.id.main_tab_beautiful)};
    }

    @Override
    protected void initData() {
        mPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        mPagerTab.setViewPager(mPager);
        // Starts on recommend; this first transaction adds nothing, because neither lazy fragment
        // exists yet.
        showContent(0);
        initEvent();
        request(VERSION);
    }

    private void initEvent() {
        mIv_menu.setOnClickListener(this);
        for (View item : mMenuItems) {
            item.setOnClickListener(this);
        }
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void request(int flag) {
        switch (flag) {
            // The build's own version name is appended to the URL, and the reply is parsed into
            // VersionData before sendMsg passes it on.
            case VERSION:
                // 没有回应时不做任何事
                httpHelper.NetObject(Request.Method.GET, Contants.LOADVERSION + BuildConfig.VERSION_NAME, null, VersionData.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                // Volley already delivers on the main thread; sendMsg only routes
                                // the reply through the shared handler into getMessage.
                                sendMsg(VERSION, response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        });
                break;
            case UPDATE:
                // Same flow as VERSION with a fixed URL and UpdateBean as target; errors are
                // ignored here too, so a failed fetch simply shows no update screen.
                httpHelper.NetObject(Request.Method.GET, Contants.UPDATEURL, null, UpdateBean.class,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                sendMsg(UPDATE, response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu:
                mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.main_menu_set:
                openMenu(Act_App_Set.class);
                break;
            case R.id.main_menu_suggest:
                openMenu(Act_Suggest.class);
                break;
            case R.id.main_menu_ring:
                openMenu(Act_ColorRing.class);
                break;
            case R.id.main_menu_about:
                openMenu(Act_About_Me.class);
                break;
            case R.id.main_tab_recommend:
                showContent(0);
                break;
            case R.id.main_tab_search:
                showContent(1);
                break;
            case R.id.main_tab_beautiful:
                showContent(2);
                break;
        }
    }

    private void openMenu(Class<?> clazz) {
        // The panel is closed before leaving, so it is not still open when the user comes back.
        mMenu.setVisibility(View.GONE);
        startActivity(new Intent(this, clazz));
        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
    }

    /**
     * 0 推荐，1 搜索，2 美化；搜索和美化第一次显示时才创建，之后只做显示和隐藏
     */
    private void showContent(int index) {
        // One transaction per switch: both lazy fragments are hidden first, then at most one is
        // added or shown, so only the chosen one ends up visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mSearchFragment != null) {
            transaction.hide(mSearchFragment);
        }
        if (mBeautifulFragment != null) {
            transaction.hide(mBeautifulFragment);
        }
        // Index 0 adds and shows nothing here; recommend lives outside the container and is
        // toggled by visibility below.
        if (index == 1) {
            if (mSearchFragment == null) {
                mSearchFragment = new SearchFragment();
                transaction.add(R.id.main_container, mSearchFragment);
            } else {
                transaction.show(mSearchFragment);
            }
        } else if (index == 2) {
            if (mBeautifulFragment == null) {
                mBeautifulFragment = new BeautifulFragment();
                transaction.add(R.id.main_container, mBeautifulFragment);
            } else {
                transaction.show(mBeautifulFragment);
            }
        }
        transaction.commit();
        // Recommend and the fragment container are never visible together: index 0 shows only the
        // former, 1 and 2 only the latter.
        mRecommend.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        mContainer.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < mTabs.length; i++) {
            // Index 1 colours mTabs[1] as selected and mTabs[0] and mTabs[2] with the default
            // colour.
            mTabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_tab_selected : R.color.DEFAULT_TEXTCOLOR));
        }
    }

    /**
     * FragmentPagerAdapter asks getItem only when a page's fragment is not yet in the manager, so
     * FragmentFractory supplies each page once per manager.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFractory.getFragment(position);
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so a new title adds a page that
            // FragmentFractory must be able to supply.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
