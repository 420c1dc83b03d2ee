/*
 * Screen that hosts a HotFragment in the fl_wallpaper container and otherwise only handles
 * leaving. The back icon and the system back key both finish with the same reverse transition.
 */
package com.telvirel.activity;

import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.fragment.child.HotFragment;

public class Act_Beautiful_Wal extends BaseWallpaperActivity {

    private ImageView mIv_back;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_breatiful_wal;
    }

    @Override
    protected void initView() {
        mIv_back = ((ImageView) findViewById(R.id.iv_back_relativeLayout));
        HotFragment fragment = new HotFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes anything already in the container, so a fresh fragment is added each
        // time initView runs.
        transaction.replace(R.id.fl_wallpaper, fragment);
        transaction.commit();
    }

    @Override
    protected void initData() {
        // The back listener is attached in initData, so it relies on initView having already
        // looked up mIv_back.
        mIv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_relativeLayout:
                finish();
                overridePendingTransition(R.anim.trans_pre_in,R.anim.trans_pre_out);
                break;

        }
    }

    @Override
    protected void request(int flag) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }
}
