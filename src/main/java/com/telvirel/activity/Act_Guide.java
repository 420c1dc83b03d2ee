/*
 * Shows a three-page first-run guide in a JazzyViewPager with a dot indicator, or skips straight
 * to Act_Splash when the stored "guide" flag is already set. initView builds the gesture detector
 * and measures the dot spacing after layout. initData creates the pages and dots, then attaches
 * the adapter, touch listener and page listener. onPageScrolled moves the selected dot by the
 * measured spacing. Leaving from the last page stores the flag so later launches skip the guide: a
 * leftward fling opens Act_Main, and a tap opens Act_Splash.
 */
package com.telvirel.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galveza.util.Tools;
import com.galveza.view.viewpage.JazzyViewPager;
import com.galveza.view.viewpage.OutlineContainer;
import com.telvirel.R;
import com.telvirel.base.BaseOtherActivity;
import com.telvirel.utils.SPUtils;

import java.util.ArrayList;

public class Act_Guide extends BaseOtherActivity implements ViewPager.OnPageChangeListener{

    /**
     * One page and one dot are made per entry, and onPageSelected treats the last index as the
     * final page.
     */
    private int[] mImgRes = new int[] { R.mipmap.guide1, R.mipmap.guide2,
            R.mipmap.guide3};
    private ArrayList<ImageView> mImgDatas;
    private LinearLayout mPointContainer;
    private View mSeletedPoint;
    /**
     * Pixel distance between the left edges of the first two dots, measured after layout; it is 0
     * until then.
     */
    private int mPointSpace;
    private JazzyViewPager mPager;
    private GuidePagerAdapter mAdapter;
    private GestureDetector mGestureDetector;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_guide;
    }

    @Override
    protected void initView() {
        //获取手势
        mGestureDetector = new GestureDetector(Act_Guide.this,new GestureDetector.SimpleOnGestureListener(){
            // Flings with more than 100 px of vertical travel are consumed and ignored. A leftward
            // fling of more than 100 px on the last page opens Act_Main, stores the flag and
            // finishes; other flings fall through to the default handling.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
                // 上下
                if(Math.abs(e1.getRawY() - e2.getRawY())>100){
                    return true;
                }

                if(e1.getRawX() - e2.getRawX() > 100){//向左滑动
                    if(mPager.getCurrentItem()==mAdapter.getCount()-1){
                        Intent intent = new Intent(Act_Guide.this,Act_Main.class);
                        startActivity(intent);
                        finish();
                        SPUtils.setBoolean(Act_Guide.this, "guide", true);
                        overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
                        return true;
                    }

                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        mPager = (JazzyViewPager) findViewById(R.id.guide_pager);
        mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        mPager.setPageMargin(Tools.dip2px(Act_Guide.this, 10));
        //指示点容器
        mPointContainer = (LinearLayout) findViewById(R.id.gudie_point_container);
        //选中的view
        mSeletedPoint = findViewById(R.id.guide_point_selected);
        // The spacing is measured in a global layout listener because child positions are only
        // known after layout, and the listener is removed after its first run.
        mSeletedPoint.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 相邻两个小点之间的距离
                        mPointSpace = mPointContainer.getChildAt(1)
                                .getLeft()
                                - mPointContainer.getChildAt(0).getLeft();
                        mSeletedPoint.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    protected void initData() {
        // Once the guide has been completed, the flag sends the user to Act_Splash, and no pages
        // or dots are built.
        if(SPUtils.getBoolean(Act_Guide.this, "guide",false)){
            Intent intent = new Intent(Act_Guide.this,Act_Splash.class);
            startActivity(intent);
            overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
            finish();
        }else{
            mImgDatas = new ArrayList<ImageView>();
            for (int i = 0; i < mImgRes.length; i++) {
                // 图片
                ImageView iv = new ImageView(Act_Guide.this);
                iv.setImageResource(mImgRes[i]);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mImgDatas.add(iv);

                // 圆点
                View view = new View(Act_Guide.this);
                view.setBackgroundResource(R.drawable.point_normal);
                int size = Tools.dip2px(Act_Guide.this, 10);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,
                        size);
                // Every dot is 10 dp square and each dot after the first has a 10 dp left margin,
                // so neighbouring dots start about 20 dp apart; that is the distance mPointSpace
                // measures.
                if (i != 0) {
                    params.leftMargin = Tools.dip2px(Act_Guide.this, 10);
                }
                mPointContainer.addView(view, params);
            }
            mAdapter = new GuidePagerAdapter();
            mPager.setAdapter(mAdapter);
            // Every pager touch goes to the gesture detector, and returning false lets the pager
            // still handle the swipe itself.
            mPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    return false;
                }
            });
            mPager.setOnPageChangeListener(this);
        }
    }

    @Override
    protected void request(int requestFlag) {

    }
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns zero until initData has built the pages.
            return mImgDatas != null ? mImgDatas.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page may be wrapped in an OutlineContainer; in that case its first child, the
            // page's ImageView, is what gets compared with the object.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = mImgDatas.get(position);
            container.addView(iv);
            // Registering the view by position lets destroyItem find it again through
            // findViewFromObject.
            mPager.setObjectForPosition(iv, position);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mPager.findViewFromObject(position));
        }

    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // 修改红点的位置
        int leftMr = (int) (mPointSpace * positionOffset + 0.5f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSeletedPoint
                .getLayoutParams();
        // The dot sits at position times mPointSpace plus the rounded fraction of one step. For
        // example, a spacing of 60 px, position 1 and offset 0.5 give 60 + 30 = 90 px.
        params.leftMargin = position * mPointSpace + leftMr;
        mSeletedPoint.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        // Reaching the last page arms a tap on it that stores the flag and opens Act_Splash; the
        // fling from that same page opens Act_Main instead.
        if (position == mImgRes.length - 1) {
            mImgDatas.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Act_Guide.this,Act_Splash.class);
                    startActivity(intent);
                    finish();
                    SPUtils.setBoolean(Act_Guide.this, "guide", true);
                    overridePendingTransition(R.anim.trans_next_in,R.anim.trans_next_out);
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//添加手势监听
        // Touches outside the pager also pass through the gesture detector before the default
        // handling.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
