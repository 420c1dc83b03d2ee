/*
 * Shows one of two puzzle fragments in the fm_relativeLayout container and lets the user switch
 * between them with two tab buttons, tinting the active tab's icon and label. The image paths to
 * work on arrive in the launching Intent under "imagePath" and are handed out through
 * getPathBitmap. initData creates the fragment manager and both fragments that onClick later
 * swaps, and it sets icons on views that initView looks up, so both must have run before a tab is
 * tapped.
 */
package com.telvirel.activity;

import android.content.res.Resources;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.fragment.puzzle.FreePuzzleFragment;
import com.telvirel.fragment.puzzle.JointPuzzleFragment;

import java.util.ArrayList;

public class PuzzleActivity extends BaseWallpaperActivity {


    private RelativeLayout mRelativeLayout;

    private TextView mTv_back;
    public TextView mTv_save;
    private LinearLayout mLinear_free;//自由拼图
    private LinearLayout mLinear_joint;//合成拼图
    private ImageView mIv_fress;
    private TextView mTv_free;
    private ImageView mIv_joint;
    private TextView mTv_joint;
    private ArrayList<String> mList;
    private FragmentManager mManager;
    /**
     * Reassigned on every switch, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction mTransaction;
    /**
     * Both fragments are created once in initData and reused, so each switch puts the same
     * instance back into the container rather than a new one.
     */
    private FreePuzzleFragment mFreePuzzle;
    private JointPuzzleFragment mJointPuzzle;

    /**
     * Status bar height in pixels, filled in initData.
     */
    public int stateHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.act_puzzle;
    }

    @Override
    protected void initView() {
        mRelativeLayout=(RelativeLayout)findViewById(R.id.fm_relativeLayout);
        mTv_back=(TextView)findViewById(R.id.tv_back);
        mTv_save=(TextView)findViewById(R.id.tv_save);
        mLinear_free=(LinearLayout)findViewById(R.id.lineae_free);
        mLinear_joint=(LinearLayout)findViewById(R.id.linear_joint);
        mIv_fress=(ImageView)findViewById(R.id.iv_free);
        mTv_free=(TextView)findViewById(R.id.tv_free);
        mIv_joint=(ImageView)findViewById(R.id.iv_joint);
        mTv_joint=(TextView)findViewById(R.id.tv_joint);

        mTv_back.setOnClickListener(this);
        mLinear_free.setOnClickListener(this);
        mLinear_joint.setOnClickListener(this);

    }

    @Override
    protected void getMessage(Message message) {

    }

    @Override
    protected void initData() {
        stateHeight=getStatusBarHeight();
        int navigationBarHeight=getNavigationBarHeight();

        // Null when the Intent has no "imagePath" extra, and getPathBitmap then returns null as
        // well.
        mList=getIntent().getStringArrayListExtra("imagePath");
        mManager=getSupportFragmentManager();
        mTransaction=mManager.beginTransaction();

        mFreePuzzle=new FreePuzzleFragment();
        mJointPuzzle=new JointPuzzleFragment();
        // The free puzzle is the starting tab: its fragment is shown and its icon and label get
        // the selected look, while the joint tab keeps whatever its layout declares.
        mTransaction.replace(R.id.fm_relativeLayout,mFreePuzzle);
        mTransaction.commit();
        mIv_fress.setImageResource(R.mipmap.pre_icon_freedom_28x28_2x);
        mTv_free.setTextColor(getResources().getColor(R.color.app_detail_safe_warning));



    }

    @Override
    protected void request(int what) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.lineae_free:
                mTransaction=mManager.beginTransaction();
                mTransaction.replace(R.id.fm_relativeLayout,mFreePuzzle);
                mTransaction.commit();
                // Each branch sets both tabs' icon and colour, so after any tap exactly one tab
                // looks selected, whatever the previous state.
                mIv_fress.setImageResource(R.mipmap.pre_icon_freedom_28x28_2x);
                mTv_free.setTextColor(getResources().getColor(R.color.app_detail_safe_warning));
                mIv_joint.setImageResource(R.mipmap.nor_icon_joint_28x28_2x);
                mTv_joint.setTextColor(getResources().getColor(R.color.white));

                break;
            case R.id.linear_joint:
                mTransaction=mManager.beginTransaction();
                mTransaction.replace(R.id.fm_relativeLayout,mJointPuzzle);
                mTransaction.commit();
                mIv_fress.setImageResource(R.mipmap.nor_icon_freedom_28x28_2x);
                mTv_free.setTextColor(getResources().getColor(R.color.white));
                mIv_joint.setImageResource(R.mipmap.pre_icon_joint_28x28_2x);
                mTv_joint.setTextColor(getResources().getColor(R.color.app_detail_safe_warning));
                break;
        }

    }

    /**
     * Hands out the list reference taken from the Intent, so every caller sees the same list
     * object.
     */
    public ArrayList<String> getPathBitmap(){
        return mList;
    }

    /**
     * 获得状态栏的高度
     */
    private int getStatusBarHeight() {
        Resources resources = this.getResources();
        // Looks up the platform dimension by name at run time; getIdentifier returns 0 when no
        // such resource exists, and getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 获得导航的高度
     */
    private int getNavigationBarHeight() {
        // Same lookup as getStatusBarHeight, for the navigation bar dimension.
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

}
