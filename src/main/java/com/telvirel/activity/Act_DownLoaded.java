/*
 * Lists the files found in one folder on external storage as a three-column grid, and lets the
 * user open one or, in edit mode, select and delete them. initData builds the adapter over mData
 * and calls request(0), whose background thread scans the folder and hands the files back to
 * getMessage on the UI thread. Taps go to onItemClick and onClick. mSelect holds the selected
 * beans while each bean's isSlect flag drives its cover overlay, so the two must always be changed
 * together. Entering edit mode slides the yellow and blue menu views up by the measured menu
 * height.
 */
package com.telvirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galveza.adapter.rcyAdp.BaseAdapterHelper;
import com.galveza.adapter.rcyAdp.BaseQuickAdapter;
import com.galveza.adapter.rcyAdp.QuickAdapter;
import com.galveza.util.Tools;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.data.LocalBean;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.MessageContants;
import com.telvirel.utils.UILLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

/**
 * Shows the wallpapers saved under /51Wallpaper/loadWallpaper in a three-column grid. In edit mode
 * (isEditing) a tap selects a tile, the yellow view selects all and the blue view deletes the
 * selection.
 */
public class Act_DownLoaded extends BaseWallpaperActivity {
    private LinearLayout mLinearMenu;
    private TextView mTv_edit;
    private RecyclerView mRecyclerView;
    private QuickAdapter mAdapter;
    private View mViewYellow;
    private View mViewBlue;
    private ArrayList<LocalBean> mData;
    /**
     * Switched only by the edit text view; it decides whether a grid tap toggles selection or
     * opens the viewer.
     */
    private boolean isEditing = false;
    private DisplayImageOptions options;
    /**
     * Selected beans in tap order, kept in step with each bean's isSlect flag; they are the same
     * objects held in mData, so mData.indexOf finds their grid position.
     */
    private List<LocalBean> mSelect;
    private UILLoader mLoader;
    /**
     * Measured menu height, set once in the pre-draw listener and used as the slide distance for
     * the yellow and blue views; it is 0 until the first draw.
     */
    private int height;
    private RelativeLayout mRelative_nonData;
    private RelativeLayout mRelative_view;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            // Sent by the folder scan in request(0) with the files it found. They join the list
            // here, on the UI thread; then it switches between the grid and the empty
            // placeholder, and redraws the whole list.
            case MessageContants.SUCCESS:
                mData.addAll((ArrayList<LocalBean>) msg.obj);
                // A folder that is empty or missing arrives here as an empty list, which hides the
                // edit button and shows the placeholder.
                if (mData.size() == 0) {
                    mTv_edit.setVisibility(View.GONE);
                    mRelative_view.setVisibility(View.GONE);
                    mRelative_nonData.setVisibility(View.VISIBLE);
                } else {
                    mTv_edit.setVisibility(View.VISIBLE);
                    mRelative_view.setVisibility(View.VISIBLE);
                    mRelative_nonData.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_load;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_load);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setItemAnimator(new SlideInUpAnimator());
        mRecyclerView.getItemAnimator().setAddDuration(600);

        mViewYellow = findViewById(R.id.view_Yellow);
        mViewBlue = findViewById(R.id.view_Blue);
        mLinearMenu = (LinearLayout) findViewById(R.id.lienar_Menu);
        mTv_edit = (TextView) findViewById(R.id.tv_Edit);
        mRelative_nonData = (RelativeLayout) findViewById(R.id.relative_noneData);
        mRelative_view = (RelativeLayout) findViewById(R.id.relative_View);

        findViewById(R.id.return_back).setOnClickListener(this);
        // Reads the menu height just before its first draw, when layout has already run; the
        // listener removes itself first so the value is taken only once.
        mLinearMenu.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mLinearMenu.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        height = mLinearMenu.getHeight();
                        return true;
                    }
                });

        mTv_edit.setOnClickListener(this);
        mViewYellow.setOnClickListener(this);
        mViewBlue.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        mData = new ArrayList<LocalBean>();
        mSelect = new ArrayList<LocalBean>();
        initoptions();
        mLoader = new UILLoader(this, R.mipmap.default_bg);
        // The adapter is given mData, and every later change to mData below is followed by a
        // notify call so the grid redraws.
        mAdapter = new QuickAdapter(Act_DownLoaded.this, R.layout.item_loadimg, mData) {
            // Each image is as wide as the window and 0.5633803 times as tall: a 1080 px window
            // gives 1080 × 0.5633803 = 608.45, cut to 608 px. The height field below hides the
            // activity's menu height field of the same name.
            private int width = (int) Tools.getWindowsWidth(Act_DownLoaded.this);
            private int height = (int) (0.5633803f * width);
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            // Starting at 1 means position 0 does not animate on the first pass; binding 0 then
            // sets it to 0, so position 1 does animate.
            int lastPosition = 1;
            HashMap<Integer, Animation> map = new HashMap<>();


            // Plays the item animation only when the bound position is greater than the last one
            // bound, which holds while scrolling down: binding 3 after 2 animates, but 2 after 3
            // does not. One Animation per position is loaded once and then reused from map.
            private void setAnimation(View viewToAnimate, int position) {
                if (position > lastPosition) {
                    Animation animation = null;
                    if (map.get(position) != null) {
                        animation = map.get(position);
                    } else {
                        animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_sub_animation);
                        map.put(position, animation);
                    }
                    viewToAnimate.startAnimation(animation);
                }
                lastPosition = position;
            }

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
            protected void convert(final BaseAdapterHelper helper, Object item) {
                final LocalBean bean = (LocalBean) item;
                // The cover overlay mirrors the bean's selection flag, so the selection handlers
                // only flip isSlect and notify the position.
                helper.getView(R.id.relative_Cover).setVisibility(
                        (bean.isSlect) ? View.VISIBLE : View.GONE);
                // The image view's tag holds the path of the last picture that finished loading
                // into it, so a recycled view that already shows this bean's path skips the
                // reload.
                String tag = (String) (helper.getImageView(R.id.iv_item)).getTag();
                if (tag != null && bean.path.equals(tag)) {

                } else {
                    mLoader.display(helper.getImageView(R.id.iv_item),
                            "file://" + bean.path);
                    helper.getImageView(R.id.iv_item).setLayoutParams(params);
                    ImageLoader.getInstance().displayImage("file://"+bean.path, helper.getImageView(R.id.iv_item), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        // The tag is set only after a completed load, so a failed or cancelled
                        // load is tried again on the next bind.
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            (helper.getImageView(R.id.iv_item)).setTag(bean.path);

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                }
                // The item's position is read from its root view's tag, cast to Integer.
                setAnimation(helper.getView(R.id.cvSpecial), (Integer) helper.itemView.getTag());
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggling keeps isSlect and mSelect in step, and only this one tile is redrawn.
                if (isEditing) {
                    LocalBean data = mData.get(position);
                    if (data.isSlect) {
                        data.isSlect = false;
                        mSelect.remove(data);
                    } else {
                        data.isSlect = true;
                        mSelect.add(data);
                    }
                    mAdapter.notifyItemChanged(position);
                } else {
                    // Outside edit mode the whole list and the tapped index go to the viewer, so
                    // it can page through every file starting at that one.
                    Intent intent = new Intent(Act_DownLoaded.this, Act_Local_Pic.class);
                    intent.putExtra("listData", mData);
                    intent.putExtra("currentItem", position);
                    startActivity(intent);
                }
            }
        });

        // Starts the folder scan; its results arrive later in getMessage.
        request(0);

    }

    private void initoptions() {
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    protected void request(int requestFlag) {
        showProgress();
        switch (requestFlag) {
            case 0:
                // 本地[本地壁纸]
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread and never touches mData itself; the found list
                        // goes to sendMsg with SUCCESS, which getMessage handles.
                        File file = new File(
                                Environment.getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + "/51Wallpaper/loadWallpaper");
                        File[] files = file.listFiles();
                        ArrayList<LocalBean> found = new ArrayList<LocalBean>();
                        // 目录不存在时 listFiles 返回 null
                        if (files != null) {
                            for (File fl : files) {
                                // Subfolders are skipped and files are not checked for type, so
                                // any regular file in the folder becomes a tile.
                                if (fl.isFile()) {
                                    LocalBean local = new LocalBean();
                                    local.path = fl.getAbsolutePath();
                                    found.add(local);
                                }
                            }
                        }
                        sendMsg(MessageContants.SUCCESS, found);
                        dismissProgress();
                    }
                }).start();
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_back:
                finish();
                break;

            case R.id.tv_Edit:
                // Entering edit mode moves both menu views from 0 to -height, up by the menu's
                // height; leaving moves them from -height back to 0.
                if (!isEditing) {
                    mTv_edit.setText("取消");
                    startAnima(mViewYellow, "translationY", 300, 0, 0, -height);
                    startAnima(mViewBlue, "translationY", 300, 0, 0, -height);
                    isEditing = true;
                } else {
                    mTv_edit.setText("编辑");
                    hideAima(mViewYellow, "translationY", 250, 0, -height, 0);
                    hideAima(mViewBlue, "translationY", 250, 0, -height, 0);
                    // Each selected bean is then cleared and its tile redrawn at its index in
                    // mData; mSelect is emptied only after the loop, because the loop reads it.
                    isEditing = false;
                    // 恢复选择
                    for (int i = 0; i < mSelect.size(); i++) {
                        mSelect.get(i).isSlect = false;
                        mAdapter.notifyItemChanged(mData.indexOf(mSelect.get(i)));
                    }
                    mSelect.clear();
                }
                break;

            case R.id.view_Yellow:
                AnimationTool.startAnim(v, new AnimationTool.AnimationEndListener() {
                    @Override
                    public void animEnd() {
                        // Select all does nothing when the sizes already match, as with 5 of 5
                        // selected. With 2 of 5 selected, mSelect is replaced by all 5 beans and
                        // every tile is flagged and redrawn.
                        if (mData.size() != mSelect.size()) {
                            mSelect.clear();
                            mSelect.addAll(mData);
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).isSlect = true;
                                mAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                });
                break;

            case R.id.view_Blue:
                AnimationTool.startAnim(v, new AnimationTool.AnimationEndListener() {
                    @Override
                    public void animEnd() {
                        // Deletes each selected file if it is still a regular file, then drops it
                        // from the list. The index is looked up before mData.remove, because after
                        // removal indexOf would return -1.
                        if (mSelect.size() != 0) {
                            for (int i = 0; i < mSelect.size(); i++) {
                                LocalBean fl = mSelect.get(i);
                                File file = new File(fl.path);
                                if (file.isFile()) {
                                    file.delete();
                                }
                                mAdapter.notifyItemRemoved(mData.indexOf(fl));
                                mData.remove(fl);
                            }
                            // A full redraw follows the per-item removals. Once the list is empty,
                            // the edit button, menu and grid are hidden and the placeholder is
                            // shown, as after an empty scan.
                            mAdapter.notifyDataSetChanged();
                            mSelect.clear();// 清除所有选择
                            if (mData.size() == 0) {
                                mTv_edit.setText("编辑");
                                mTv_edit.setVisibility(View.GONE);
                                hideAima(mViewYellow, "translationY", 250, 0, -height, 0);
                                hideAima(mViewBlue, "translationY", 250, 0, -height, 0);
                                mRelative_nonData.setVisibility(View.VISIBLE);
                                mRelative_view.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Animates one float property of the view through the given values, such as 0 then -height.
     * The interpolator with tension 1.0 makes it dip back slightly before moving and overshoot
     * slightly before settling.
     */
    private void startAnima(View view, String key, int time, long delay,
                            float... value) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, key, value);
        anim.setDuration(time);
        anim.setStartDelay(delay);
        anim.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        anim.start();
    }

    /**
     * Works like startAnima but with the default interpolator, so the views return without the dip
     * or overshoot.
     */
    private void hideAima(final View view, String key, int time, long delay,
                          float... value) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, key, value);
        anim.setStartDelay(delay);
        anim.setDuration(time);
        anim.start();
    }
}
