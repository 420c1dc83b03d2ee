/*
 * A page using the act_showpic layout whose only behaviour is dimming the system bars; its other
 * hooks do nothing.
 */
package com.telvirel.activity;

import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;

public class Act_Grally_View extends BaseWallpaperActivity {

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        // The low-profile flag is written into the window attributes before the layout id is
        // returned.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        window.setAttributes(params);
        return R.layout.act_showpic;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void request(int requestFlag) {

    }
}
