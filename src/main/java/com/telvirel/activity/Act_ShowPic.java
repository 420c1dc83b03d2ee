/*
 * Shows wallpaper images in a full-screen pager, with back, download, edit, share and apply
 * buttons that act on the visible page. Pages come from a serializable list passed in the intent.
 * When the user lands on the last page, request() fetches the next page of the source chosen by
 * the intent's type, and getMessage() appends the result to the same list the adapter reads. Each
 * page's bitmap, once loaded, goes into a small cache keyed by the URL's file name, and onClick()
 * takes its working bitmap from that cache. Apply, download, edit and share therefore each need
 * the current page to have finished loading. Tapping an image slides the buttons off or back on
 * screen, and mIsPlay blocks a new toggle while a slide runs.
 */
package com.telvirel.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galveza.util.Tools;
import com.galveza.view.viewpage.OutlineContainer;
import com.tendcloud.tenddata.TCAgent;
import com.wcl.sweetsheetlib.SimpleAnimationListener;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.data.BaseBackResult;
import com.telvirel.data.HotResult;
import com.telvirel.data.SortBackResult;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.AppTools;
import com.telvirel.utils.Contants;
import com.telvirel.utils.DeviceUtil;
import com.telvirel.utils.LoadImageUtils;
import com.telvirel.utils.MessageContants;
import com.telvirel.utils.SPUtils;
import com.telvirel.utils.ShareSweetUtils;
import com.telvirel.utils.WpSetUtil;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Act_ShowPic extends BaseWallpaperActivity {
    private MyPagerAdapter mAdapter;
    private ViewPager mShowViewPager;
    /**
     * Page list shared by the adapter, the page listener and onClick; getMessage() only appends to
     * it, so existing indices stay valid.
     */
    private ArrayList<BaseBackResult> mData;
    private ImageView mIvBack, mIv_load, mIv_edit, mIv_share, mIv_apply;
    private RelativeLayout mRelativeLayout_boot, mRelative_bottom;
    private DisplayImageOptions mOptions;
    /**
     * mCurrentItem is a page index. mLoadType selects the paging source (NONETYPE means none).
     * mCount is the last page number requested.
     */
    private int mCurrentItem, mLoadType = MessageContants.NONETYPE, mCount;
    /**
     * Category id inserted into the SORTHOT and SORTNEW URLs.
     */
    private String mLoadId;
    /**
     * Directory that edited images are saved into; initData() creates it if absent.
     */
    private File mFile;
    private String log = "Act_ShowPic";
    private LoadImageUtils mUtils;
    /**
     * Loaded page bitmaps keyed by the file name from getName(); filled in onLoadingComplete and
     * read by onClick.
     */
    private Map<String, Bitmap> map;
    /**
     * File names in load order, newest at the head, so the tail always holds the oldest cache
     * entries to evict.
     */
    private LinkedList<String> name;
    /**
     * Message codes sent after a download and turned into toasts by getMessage(): LOADFINISH when
     * the write finished, PICEXIST when the file was already there.
     */
    private static final int LOADFINISH = 9;
    private static final int PICEXIST = 10;
    /**
     * Output path handed to the image editor for the current edit.
     */
    private String savePath;
    private LinearLayout mLienar_apply, mLinear_menu, mLinear_circleMenu;
    /**
     * Bitmap of the page that was current at the last click; null while that page has not loaded
     * or has been evicted from the cache.
     */
    private Bitmap opeartBit;
    /**
     * One reused Toast, so a new message replaces the one showing instead of queuing behind it.
     */
    private Toast mToast;
    /**
     * mIsPlay is true while a button animation runs; isShowItem is true while the buttons are slid
     * off screen.
     */
    private boolean mIsMenuOpen = false, mIsPlay = false, isShowItem = false;


    /**
     * Turns the download codes into toasts, or for SUCCESS appends the fetched page items to mData
     * and refreshes the pager; any other code is ignored.
     */
    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case LOADFINISH:
                showToastText(this, "下载完成");
                break;
            case PICEXIST:
                showToastText(this, "图片已存在");
                break;
            case MessageContants.SUCCESS:
                // SUCCESS is posted only by request(). mLoadType picks the result type to cast
                // to, and it must match the class request() passed for the same type: HotResult
                // for NEWTYPE and HOTTYPE, SortBackResult for SORTHOT and SORTNEW.
                switch (mLoadType) {
                    case MessageContants.NEWTYPE:
                    case MessageContants.HOTTYPE:
                        HotResult resultLoad = (HotResult) msg.obj;
                        // Appending at the end keeps earlier positions fixed, so the page the user
                        // is on does not move.
                        for (int i = 0; i < resultLoad.body.size(); i++) {
                            mData.add(resultLoad.body.get(i));
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case MessageContants.SORTHOT:
                    case MessageContants.SORTNEW:
                        SortBackResult result = (SortBackResult) msg.obj;
                        // A null list means that page brought no items, and nothing is appended.
                        if (result.body.list != null) {
                            for (int i = 0; i < result.body.list.size(); i++) {
                                mData.add(result.body.list.get(i));
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case MessageContants.SEARCH:
                        break;
                }
                break;
        }
    }


    /**
     * Sets the low-profile system UI flag on both the window attributes and the decor view before
     * returning the layout id.
     */
    @Override
    protected int getLayoutId() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        window.setAttributes(params);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        return R.layout.act_showpic;
    }

    @Override
    protected void initView() {
        // Starts the analytics page timer; onPageEnd with the same name runs on exit by the back
        // button and by the back key.
        TCAgent.onPageStart(this, "高清图操作界面");
        mShowViewPager = (ViewPager) findViewById(R.id.show_viewpager);
        mRelativeLayout_boot = (RelativeLayout) findViewById(R.id.relative_boot);
        mRelative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        mLinear_menu = (LinearLayout) findViewById(R.id.linear_little_menu);
        mIvBack = (ImageView) findViewById(R.id.iv_botom_back);
        mIv_load = (ImageView) findViewById(R.id.iv_bottom_load);
        mIv_edit = (ImageView) findViewById(R.id.iv_bottom_edit);
        mIv_share = (ImageView) findViewById(R.id.iv_share);
        mIv_apply = (ImageView) findViewById(R.id.iv_Apply);
        mLinear_circleMenu = (LinearLayout) findViewById(R.id.linear_cricleMenu);
        mLienar_apply = (LinearLayout) findViewById(R.id.linear_Apply);
    }

    @Override
    protected void initData() {
        // mkdir creates only the last directory level, so the boot directory must already exist.
        mFile = new File(AppTools.getBootFile(), Contants.EDITNAME);
        if (!mFile.exists()) {
            mFile.mkdir();
        }
        mUtils = new LoadImageUtils();
        map = new HashMap<>();
        name = new LinkedList<>();

        // Options for every page image: default_bg while loading, for an empty URI and on failure,
        // memory and disk caching, and RGB_565 at two bytes per pixel instead of ARGB_8888's four.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_bg)
                .showImageForEmptyUri(R.mipmap.default_bg)
                .showImageOnFail(R.mipmap.default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        Intent intent = getIntent();
        // Caller contract: current is the start page, type the paging source, count the last page
        // already fetched, id the category, and the bundle extra must carry the list under data,
        // or the next line throws.
        mCurrentItem = intent.getIntExtra("current", 0);
        mLoadType = intent.getIntExtra("type", MessageContants.NONETYPE);
        mCount = intent.getIntExtra("count", 0);
        mLoadId = intent.getStringExtra("id");
        mData = (ArrayList<BaseBackResult>) intent.getBundleExtra("bundle").getSerializable("data");
        mAdapter = new MyPagerAdapter();
        mShowViewPager.setAdapter(mAdapter);
        // The start page is set only after the adapter, so the pager already knows how many pages
        // exist.
        mShowViewPager.setCurrentItem(mCurrentItem);

        // Listeners are attached only after the views and the adapter exist.
        initEvent();
    }

    private void initEvent() {
        mShowViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            String color;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Landing on the last page starts the next fetch; with 20 items, selecting index
                // 19 calls request, and the new items arrive later through getMessage().
                int current = mShowViewPager.getCurrentItem();
                if (current == mData.size() - 1) {
                    request(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // All five buttons share this activity's onClick, which dispatches on the view id.
        mIvBack.setOnClickListener(this);
        mIv_load.setOnClickListener(this);
        mIv_edit.setOnClickListener(this);
        mIv_share.setOnClickListener(this);
        mIv_apply.setOnClickListener(this);
    }

    /**
     * Builds the next-page URL for mLoadType by pre-incrementing mCount, so a count of 2 from the
     * intent makes the first call ask for page 3. It then sends a GET, and a non-null parsed body
     * is handed to getMessage() as SUCCESS.
     */
    @Override
    protected void request(int flag) {
        String loadMoreUrl = null;
        Class clazz = null;
        switch (mLoadType) {
            // NONETYPE has no paged source, so no request is made.
            case MessageContants.NONETYPE:
                return;
            case MessageContants.NEWTYPE:
                loadMoreUrl = "http://api.wallpaper.example/w/newest/" + (++mCount) + ".do";
                // The class given here must match the cast in getMessage() for the same type.
                clazz = HotResult.class;
                break;
            case MessageContants.HOTTYPE:
                loadMoreUrl = "http://api.wallpaper.example/w/pop/" + (++mCount) + ".do";
                clazz = HotResult.class;
                break;
            case MessageContants.SORTHOT:
                // The segment after the id is 0 for SORTHOT and 1 for SORTNEW; otherwise the two
                // URLs are built the same way.
                loadMoreUrl = "http://api.wallpaper.example/w/showCatSub/" + mLoadId + "/0/" + (++mCount) + ".do";
                clazz = SortBackResult.class;
                break;
            case MessageContants.SORTNEW:
                loadMoreUrl = "http://api.wallpaper.example/w/showCatSub/" + mLoadId + "/1/" + (++mCount) + ".do";
                clazz = SortBackResult.class;
                break;
            case MessageContants.SEARCH:
                break;
        }
        httpHelper.NetObject(Request.Method.GET, loadMoreUrl, null, clazz, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object o) {
                if (o != null) {
                    // The result is passed on as a message instead of being applied here;
                    // getMessage() casts it by mLoadType.
                    Message msg = handler.obtainMessage();
                    msg.what = MessageContants.SUCCESS;
                    msg.obj = o;
                    handler.sendMessage(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The page was not had: the next load asks for it again.
                mCount--;
            }
        });
    }

    @Override
    public void onClick(final View v) {
        // The working bitmap is looked up once per click from the cache, by the file name of the
        // current page's URL.
        final int current = mShowViewPager.getCurrentItem();
        opeartBit = map.get(getName(mData.get(current).url));
        switch (v.getId()) {
            case R.id.iv_Apply:
                // Apply needs the loaded bitmap; until it exists only a loading toast is shown.
                if (opeartBit == null) {
                    showToastText(this, "图片玩命加载中");
                    return;
                }
                // Half the button's width and height plus 0.5 (101 px wide gives 51.0) are passed
                // with 310 to start3DAnim, and the wallpaper work runs in its end callback.
                float wid = mIv_apply.getWidth() * 1.0f / 2.0f + 0.5f;
                float heg = mIv_apply.getHeight() * 1.0f / 2.0f + 0.5f;
                AnimationTool.start3DAnim(v, wid, heg, 310, false, new AnimationTool.Anima3DEndListener() {
                    @Override
                    public void finishAnim() {
                        // A stored boolean preference picks the path: false sets the wallpaper
                        // directly, true hands a JPEG file to another app.
                        boolean isHuaWei = SPUtils.getBoolean(Act_ShowPic.this, "isHuaWei", false);
                        if (!isHuaWei) {
                            // setSystemWallpaper compresses and streams the bitmap, so it runs on
                            // a new thread and only the result toast goes back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final boolean set = setSystemWallpaper(opeartBit);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToastText(Act_ShowPic.this, set ? "设置成功" : "设置失败");
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            // write2Temp returns null when the write failed, which ends here with
                            // a failure toast.
                            String temp_path_lock = write2Temp(opeartBit, "lock.jpg");
                            if (temp_path_lock == null) {
                                showToastText(Act_ShowPic.this, "设置失败");
                                return;
                            }
                            File file = new File(temp_path_lock);
                            Intent it = new Intent(Intent.ACTION_ATTACH_DATA);
                            it.setDataAndType(Uri.fromFile(file), "image/*");
                            startActivity(it);
                        }
                    }
                });
                break;
            default:
                // The other buttons play the press animation first and act in its end callback,
                // using v and current as captured at click time.
                AnimationTool.startAnim(v, new AnimationTool.AnimationEndListener() {
                    @Override
                    public void animEnd() {
                        switch (v.getId()) {
                            case R.id.iv_botom_back:
                                finish();
                                System.gc();
                                // Ends the page timer started in initView and plays the reverse
                                // transition.
                                TCAgent.onPageEnd(Act_ShowPic.this, "高清图操作界面");
                                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                                break;
                            case R.id.iv_bottom_load:
                                if (opeartBit != null) {
                                    // The save runs on its own thread; the listener reports
                                    // through sendMsg, and getMessage() shows LOADFINISH or
                                    // PICEXIST as a toast.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mUtils.write2Local("/51Wall" + getName(mData.get(current).url), opeartBit, Act_ShowPic.this, new LoadImageUtils.LoadListener() {
                                                @Override
                                                public void loadFinish() {
                                                    sendMsg(LOADFINISH, null);
                                                }

                                                @Override
                                                public void loadFile() {
                                                    sendMsg(PICEXIST, null);
                                                }
                                            });
                                        }
                                    }).start();
                                } else {
                                    showToast("图片玩命加载中");
                                }
                                break;
                            case R.id.iv_bottom_edit:
                                if (opeartBit != null) {
                                    // The output name carries the current time in milliseconds, so
                                    // each edit gets its own file.
                                    savePath = mFile.getAbsolutePath() + "/edit" + System.currentTimeMillis() + ".jpg";
                                    // The bitmap is written to the temp directory as temp.jpg,
                                    // replacing the previous one, and that path is the editor's
                                    // input.
                                    String path = write2Temp(opeartBit, "temp.jpg");
                                    Intent it = new Intent(Act_ShowPic.this, EditImageActivity.class);
                                    it.putExtra("file_path", path);
                                    it.putExtra("extra_output", savePath);
                                    // Request code 1 is matched in onActivityResult.
                                    startActivityForResult(it, 1);
                                } else {
                                    showToastText(Act_ShowPic.this, "图片玩命加载中");
                                }
                                break;
                            case R.id.iv_share:
                                if (opeartBit != null) {

                                    // The share sheet gets the URL with the @1080,1920.jpg suffix,
                                    // the same one the pager loaded, not the cached bitmap.
                                    ShareSDK.initSDK(Act_ShowPic.this);

                                    Platform.ShareParams mShareParams = new Platform.ShareParams();
                                    mShareParams.setImageUrl(mData.get(current).url + "@1080,1920.jpg");
                                    mShareParams.setShareType(Platform.SHARE_WEBPAGE);
                                    ShareSweetUtils.getShareInstance().setupViewpager(mRelativeLayout_boot, Act_ShowPic.this, mShareParams, mData.get(current).url
                                            + "@1080,1920.jpg");
                                    ShareSweetUtils.getShareInstance().showOrClose();
                                } else {
                                    showToastText(Act_ShowPic.this, "图片玩命加载中");
                                }
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Pager adapter over mData; each page is a new ImageView that loads its image and, on
     * completion, adds the bitmap to the shared cache.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list gives zero pages.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page may be wrapped in an OutlineContainer, and then the match is its first child,
            // because instantiateItem returns the bare ImageView.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the ImageView itself, so it is removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final BaseBackResult result = mData.get(position);
            final ImageView iv = new ImageView(Act_ShowPic.this);
            iv.setClickable(false);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Height is 9/16 of the window width, rounded: 1080 gives 1080 × 0.5625 + 0.5 = 608.0,
            // so 608.
            int width = (int) Tools.getWindowsWidth(Act_ShowPic.this);
            int height = (int) (width * 0.5625f + 0.5f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            iv.setLayoutParams(params);
            iv.setImageResource(R.mipmap.default_bg);
            // The suffix @1080,1920.jpg is appended only for loading; the cache key still comes
            // from the plain URL in mData.
            ImageLoader.getInstance().displayImage(result.url + "@1080,1920.jpg", iv, mOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // 缓存超过6张时移除最早加入的3张
                    if (map.size() > 6) {
                        // With seven entries, three removals leave four, and the new page makes
                        // five.
                        for (int i = 0; i < 3; i++) {
                            map.remove(name.getLast());
                            name.removeLast();
                            System.gc();
                        }
                    }
                    // New names go at the head, so the tail stays the oldest.
                    name.addFirst(getName(mData.get(position).url));
                    map.put(getName(mData.get(position).url), bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a slide runs; otherwise they alternate between hiding
                    // and showing.
                    if (!mIsPlay) {
                        if (!isShowItem) {
                            startHideView();
                            isShowItem = true;
                        } else {
                            startShowView();
                            isShowItem = false;
                        }
                    }
                }
            });
            container.addView(iv);
            return iv;
        }
    }

    /**
     * Slides the five buttons down by the menu heights with 0, 50 and 100 ms delays; anim5 has the
     * longest delay, so its listener brackets the whole slide with mIsPlay.
     */
    private void startHideView() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mIvBack, "translationY", mLinear_circleMenu.getHeight()).setDuration(300);
        anim.setStartDelay(0);
        anim.start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mIv_load, "translationY", mLinear_circleMenu.getHeight()).setDuration(300);
        anim2.setStartDelay(50);
        anim2.start();
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mIv_edit, "translationY", mLinear_circleMenu.getHeight()).setDuration(300);
        anim3.setStartDelay(0);
        anim3.start();
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mIv_share, "translationY", mLinear_circleMenu.getHeight()).setDuration(300);
        anim4.setStartDelay(50);
        anim4.start();
        // The apply button moves by the height of its own container rather than the circle menu's.
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(mIv_apply, "translationY", mLienar_apply.getHeight()).setDuration(300);
        anim5.setStartDelay(100);
        anim5.start();
        anim5.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsPlay = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mIsPlay = true;
            }
        });
    }

    /**
     * Returns the buttons to translation 0 with the same delays, each overshooting slightly with
     * tension 1.0.
     */
    private void startShowView() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mIvBack, "translationY", 0).setDuration(300);
        anim.setStartDelay(0);
        anim.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        anim.start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mIv_load, "translationY", 0).setDuration(300);
        anim2.setStartDelay(50);
        anim2.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        anim2.start();
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mIv_edit, "translationY", 0).setDuration(300);
        anim3.setStartDelay(0);
        anim3.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        anim3.start();
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mIv_share, "translationY", 0).setDuration(300);
        anim4.setStartDelay(50);
        anim4.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        anim4.start();
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(mIv_apply, "translationY", 0).setDuration(300);
        anim5.setStartDelay(100);
        anim5.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        anim5.start();
        anim5.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsPlay = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mIsPlay = true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor or an empty result does nothing.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The editor's saved path is passed on to Act_Share under imgPath.
                String path = data.getStringExtra("save_file_path");
                Intent intent = new Intent(this, Act_Share.class);
                intent.putExtra("imgPath", path);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named name inside the temp directory, replacing any
     * file of that name. It returns the absolute path, or null if any step throws, and closes the
     * stream whenever it was opened.
     */
    public String write2Temp(Bitmap bitmap, String name) {
        FileOutputStream fos = null;
        String path = null;
        try {
            File father = new File(AppTools.getBootFile(), Contants.TEMPNAME);
            if (!father.exists()) {
                father.mkdir();
            }
            File file = new File(father, name);
            fos = new FileOutputStream(file, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    private String getName(String path) {
        return path.substring(path.lastIndexOf("/") + 1, path.length());
    }

    /**
     * Suggests the display size as the wallpaper size, then sets the wallpaper from a stream of
     * the bitmap; returns true only if no IOException was thrown.
     */
    private boolean setSystemWallpaper(Bitmap bitmap) {
        WallpaperManager mWallManager = null;
        try {
           mWallManager = WallpaperManager.getInstance(this);
            int desiredMinimumWidth = getWindowManager().getDefaultDisplay().getWidth();
            int desiredMinimumHeight = getWindowManager().getDefaultDisplay().getHeight();
            // 按屏幕尺寸建议壁纸大小
            mWallManager.suggestDesiredDimensions(desiredMinimumWidth, desiredMinimumHeight);
            mWallManager.setStream(WpSetUtil.bitmap2InputStream(this, bitmap));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up setBitmapToLockWallpaper(Bitmap) on the manager's runtime class by reflection and
     * calls it; any exception, including the method not existing, is printed and ignored.
     */
    private void setScreen(WallpaperManager manager, Bitmap bitmap) {
        try {
            Class managerClass = manager.getClass();
            Method method = managerClass.getMethod("setBitmapToLockWallpaper", Bitmap.class);
            method.invoke(manager, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks WpSetUtil for a wallpaper twice the display width by the display height, and shows a
     * toast on success or failure when it finishes.
     */
    private void setHorizontalWallpaper(Bitmap bitmap) {
        WpSetUtil.setWallpaper(getApplicationContext(), DeviceUtil.getDisplayW(getApplicationContext()) * 2, DeviceUtil.getDisplayH(getApplicationContext()), bitmap,
                new WpSetUtil.OnSetListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            Toast.makeText(getApplicationContext(), "success", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Moves a view back from its point on an arc to its origin while shrinking and fading it, then
     * hides it. The angle is index·π / (2·(total − 2.3)): for index 1, total 5 and radius 100 that
     * is π/5.4 ≈ 0.582 rad, giving offsets 83 and 54 after truncation.
     */
    private void doAnimateClose(final View view, int index, int total, int radius) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        double rad = (index * Math.PI) / ((total - 2.3) * 2);
        final int xOffset = (int) (radius * Math.cos(rad));
        final int yOffset = (int) (radius * Math.sin(rad));
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator
                .ofFloat(view, "translationX", -xOffset, 0);
        ObjectAnimator anim2 = ObjectAnimator
                .ofFloat(view, "translationY", -yOffset, 0);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
        animSet.playTogether(anim1, anim2, anim3, anim4, anim5);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIsPlay = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE at the end, so a closed item takes no space until doAnimateOpen shows it
                // again.
                view.setVisibility(View.GONE);
                mIsPlay = false;

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        animSet.setDuration(300).start();
    }

    /**
     * Scales width and height independently to the target, so the aspect ratio changes when the
     * two factors differ; 540×960 to 1080×1920 gives 2.0 and 2.0, and the true flag asks for
     * filtering.
     */
    public Bitmap sBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {

        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) screenWidth) / width;
        float scaleHeight = ((float) screenHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * The reverse of doAnimateClose: from the origin out to the same arc point, growing from zero
     * and fading in, with an overshoot at the end.
     */
    private void doAnimateOpen(final View view, int index, int total, int radius) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        double rad = (index * Math.PI) / ((total - 2.3) * 2);
        final int xOffset = (int) (radius * Math.cos(rad));
        final int yOffset = (int) (radius * Math.sin(rad));
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator
                .ofFloat(view, "translationX", 0, -xOffset);
        ObjectAnimator anim2 = ObjectAnimator
                .ofFloat(view, "translationY", 0, -yOffset);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleX", 0, 1f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "scaleY", 0, 1f);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
        animSet.playTogether(anim1, anim2, anim3, anim4, anim5);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIsPlay = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIsPlay = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        animSet.setDuration(300).start();
    }

    @Override
    public void onBackPressed() {
        // The reused toast is cancelled so it does not stay on screen after leaving.
        cancelToast();
        super.onBackPressed();
        TCAgent.onPageEnd(this, "高清图操作界面");
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
        System.gc();
    }

    /**
     * Only the first call creates the toast, with the given context; later calls change just its
     * text and duration, so their context is not used.
     */
    private void showToastText(Context context, String text) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share sheet, clears ImageLoader's disk cache and recycles the working
        // bitmap; finally drops the reference even when recycle throws, as it does when no bitmap
        // was ever taken.
        ShareSweetUtils.getShareInstance().release();
        try {
            ImageLoader.getInstance().clearDiskCache();
            opeartBit.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            opeartBit = null;
            System.gc();
        }
    }
}
