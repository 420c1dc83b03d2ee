/*
 * Shows one subject's detail page: a header with title, description and banner image above a
 * three-column grid of wallpapers fetched from the server. initView binds the views, then initData
 * sizes the banner, reads title, id and moreUrl from the launching Intent, builds the grid adapter
 * over mData and calls request(0). request posts the parsed SubjectResult to the handler under
 * SUBJECT, and getMessage fills the header and appends each item to mData. Tapping a cell plays a
 * press animation, then opens Act_ShowPic with the whole mData list and the tapped position.
 */
package com.telvirel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galveza.adapter.rcyAdp.BaseAdapterHelper;
import com.galveza.adapter.rcyAdp.BaseQuickAdapter;
import com.galveza.adapter.rcyAdp.QuickAdapter;
import com.galveza.util.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.data.BaseBackResult;
import com.telvirel.data.SubjectResult;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.MessageContants;
import com.telvirel.utils.WallpaperTools;
import com.telvirel.view.RecyclerViewHeader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专题详情界面
 */
public class Act_Subject extends BaseWallpaperActivity {

    private String log = Act_Subject.class.getSimpleName();

    /**
     * What code of the message that carries a parsed SubjectResult from request's success callback
     * to getMessage.
     */
    private static final int SUBJECT = 3;

    private TextView mTv_title;
    private ImageView mBack_click;
    private String mTitle;
    private String mId;
    /**
     * Relative path from the "moreUrl" extra; when it is non-empty, request uses it instead of
     * mId, and when the extra is absent it stays null so the id address is used.
     */
    private String mUrl = null;

    private RecyclerView mRecyclerView;
    private QuickAdapter mAdapter;
    private RecyclerViewHeader mRecyclerHeader;
    private ImageView mIv_special;
    private TextView mTv_desc;
    private RelativeLayout mRelativeLayout;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case SUBJECT:
                SubjectResult result = (SubjectResult) msg.obj;
                mTv_title.setText(result.body.special.title);
                mTv_desc.setText(result.body.special.about);
                // The fixed suffix is appended to the banner address, and the image loads
                // asynchronously with the shared options from WallpaperTools.
                ImageLoader.getInstance().displayImage(result.body.special.url +
                        "@730,353.jpg", mIv_special, WallpaperTools.getOption());
                // After each add the adapter is told of an insert at getItemCount() - 1, its last
                // position, so each new cell is announced on its own rather than by a full
                // refresh.
                for (int i = 0; i < result.body.list.size(); i++) {
                    mData.add(result.body.list.get(i));
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                }
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_subject;
    }

    @Override
    protected void initView() {
        // Marks the page start; the matching onPageEnd calls sit in the back button listener and
        // in onBackPressed, so both ways out close it.
        TCAgent.onPageStart(this, "专题类界面");
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mBack_click = (ImageView) findViewById(R.id.back_click);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerHeader = (RecyclerViewHeader) findViewById(R.id.recycle_header);
        mIv_special = (ImageView) findViewById(R.id.iv_special);
        mTv_desc = (TextView) findViewById(R.id.tv_desc);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.act_sub_relative);
    }

    /**
     * 填充数据
     */
    private ArrayList<BaseBackResult> mData;

    @Override
    protected void initData() {
        // The banner container is full window width and its height is width times a fixed ratio,
        // e.g. a width of 1080 gives (int)(1080 * 0.48356164) = 522.
        int width = (int) Tools.getWindowsWidth(this);
        int height = (int) (width * 0.48356164f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        mRelativeLayout.setLayoutParams(params);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mId = intent.getStringExtra("id");
        mUrl = intent.getStringExtra("moreUrl");
        // The list must exist before the adapter, which is built over this same list; getMessage
        // later adds to it directly.
        mData = new ArrayList<>();

        mAdapter = new QuickAdapter(this, R.layout.item_img_details, mData) {
            // Cell image size, computed once per adapter: a width of 1080 gives (int)(1080 *
            // 0.5633803) = 608, and this one LayoutParams object is applied to every cell's image.
            private int width = (int) Tools.getWindowsWidth(Act_Subject.this);
            private int height = (int) (width * 0.5633803f);
            private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            // Position of the most recently bound cell; setAnimation animates only positions
            // greater than this, so cells bound while scrolling back up are not animated.
            int lastPosition = 1;
            // Loaded Animation objects keyed by adapter position, so a position reuses its
            // Animation when it is bound again.
            HashMap<Integer, Animation> map = new HashMap<>();

            // Example: binding positions 2, 3 and 4 in turn animates each, since each exceeds the
            // one before; binding 1 while scrolling up skips the animation and sets lastPosition
            // to 1, so the next bind at 2 animates again.
            private void setAnimation(View viewToAnimate, int position) {
                // If the bound view wasn't previously displayed on screen, it's animated
                if (position > lastPosition) {
                    Animation animation;
                    // 获得动画的时候，维护一个集合：int:position,Animation:缓存的动画
                    if (map.get(position) != null) {
                        animation = map.get(position);
                    } else {
                        animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation);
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
                ImageLoader.getInstance().displayImage(((BaseBackResult) item).url + "@200,355.jpg",
                        iv, WallpaperTools.getOption());
                helper.getTextView(R.id.tv_count).setText(((BaseBackResult) item).count + "");

                View view = helper.getView(R.id.cvSpecial);
                // The position comes from the item view's tag, which must already hold an Integer
                // when convert runs.
                setAnimation(view, (Integer) helper.itemView.getTag());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The new screen is started only in AnimationTool's end callback, after the press
                // animation has finished.
                AnimationTool.startAnim(view, new AnimationTool.AnimationEndListener() {
                    @Override
                    public void animEnd() {
                        Intent intent = new Intent(Act_Subject.this, Act_ShowPic.class);
                        // 通过intent传递当前展示图片的位置
                        intent.putExtra("current", position);
                        // The full list travels in a Bundle with count 0 and NONETYPE, so
                        // Act_ShowPic receives every loaded item and starts at the tapped
                        // position.
                        intent.putExtra("count", 0);
                        intent.putExtra("type", MessageContants.NONETYPE);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mData);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);

                        overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }
                });
            }
        });

        mTv_title.setText(mTitle);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerHeader.attachTo(mRecyclerView, true);
        mRecyclerView.scrollToPosition(0);
        // Fetches only once the layout manager, adapter and header are in place; results reach the
        // grid through getMessage.
        request(0);
        initEvent();

    }

    private void initEvent() {
        mBack_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes first, then the page end is recorded and the backward transition
                // applied, the same steps as onBackPressed.
                finish();
                TCAgent.onPageEnd(getApplicationContext(), "专题类界面");
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
            }
        });
    }

    @Override
    protected void request(int flag) {
        String request = "";
        if (!TextUtils.isEmpty(mUrl)) {
            request = "http://api.wallpaper.example/w/" + mUrl;
        } else {
            request = "http://api.wallpaper.example/w/specialDetail/" + mId + ".do";
        }

        httpHelper.NetObject(Request.Method.GET, request, null, SubjectResult.class, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                Message message = handler.obtainMessage();
                message.what = SUBJECT;
                message.obj = o;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(log, "请求出现错误");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TCAgent.onPageEnd(this, "专题类界面");
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }
}
