/*
 * Settings screen that creates a home-screen shortcut to the one-tap wallpaper switch, turns the
 * shake-to-change service on and off, and sets the interval for the timed wallpaper service.
 * onStart loads the saved hour and minute preferences into mSpHour and mSpMinute. The wheel
 * listeners in showSelectTime edit those fields, and its button writes them back, stores the
 * interval in seconds, and restarts or stops the timer service. onResume realigns the toggle with
 * whether the shake service is really running. Both exit paths send the TCAgent page-end event and
 * play the reverse transition.
 */
package com.telvirel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.server.ShakeChangeServer;
import com.telvirel.server.TimerChangeServer;
import com.telvirel.utils.SPUtils;
import com.telvirel.utils.ServerStateUtils;
import com.telvirel.utils.ShortCutUtils;
import com.telvirel.view.selectview.LoopListener;
import com.telvirel.view.selectview.LoopView;
import com.telvirel.view.toogleButton.zcw.togglebutt.ToggleButton;

import java.util.ArrayList;

public class Act_App_Set extends BaseWallpaperActivity {
    private TextView mCurrent_time;
    private RelativeLayout mDesk_icon;
    private RelativeLayout mShake_change;
    private RelativeLayout mTimer_task;
    private String TAG = Act_App_Set.class.getSimpleName();
    private ImageView mIv_back;
    private ToggleButton mToggleButton;
    /**
     * Hour and minute chosen for the timer. Wheel item indices map straight to these values
     * because both lists start at 0.
     */
    private int mSpHour;
    private int mSpMinute;
    /**
     * Kept so that a second tap on the timer row does not open another picker while one is already
     * showing.
     */
    private AlertDialog mDialog;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_app_setting;
    }

    @Override
    protected void initView() {
        TCAgent.onPageStart(this,"应用设置界面");
        mCurrent_time = (TextView) findViewById(R.id.current_time);
        mDesk_icon = (RelativeLayout) findViewById(R.id.desk_icon);
        mShake_change = (RelativeLayout) findViewById(R.id.shake_change);
        mTimer_task = (RelativeLayout) findViewById(R.id.timer_task);
        mIv_back = (ImageView) findViewById(R.id.iv_back_relativeLayout);
        mToggleButton = (ToggleButton) findViewById(R.id.toggle_btn);
        mToggleButton.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
        mDesk_icon.setOnClickListener(this);
        mTimer_task.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_relativeLayout:
                finish();
                TCAgent.onPageEnd(this,"应用设置界面");
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                break;
            case R.id.desk_icon:
                if (!ShortCutUtils.hasShortcut(this)) {
                    ShortCutUtils.addShortCut(this,"一键切换壁纸",R.mipmap.icon_a_key_to_replace_60x60_2x,Act_ChangeWallapper.class);
                    showToast("创建成功");
                } else {
                    showToast("桌面快捷方式已经创建");
                }
                break;
            case R.id.toggle_btn:
                // The toggle state is flipped here around the service call. onResume later
                // corrects it from the real service state.
                if (mToggleButton.toggleOn) {
                    mToggleButton.setToggleOff();
                    mToggleButton.toggleOn = false;
                    Intent inten = new Intent(this, ShakeChangeServer.class);
                    stopService(inten);
                } else {
                    Intent inten = new Intent(this, ShakeChangeServer.class);
                    startService(inten);
                    mToggleButton.setToggleOn();
                    mToggleButton.toggleOn = true;
                }
                break;
            case R.id.timer_task:
                if (mDialog != null && mDialog.isShowing()) {
                    return;
                } else {
                    showSelectTime();
                }
                break;

        }
    }

    /**
     * Builds a non-cancelable dialog with two non-looping wheels, hour 0–23 and minute 0–59,
     * preset to the current fields. The dialog closes only through the btn_dismiss button.
     */
    private void showSelectTime() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_select_time, null);
        builder.setView(view);
        builder.setCancelable(false);
        LoopView loopViewHour = (LoopView)view.findViewById(R.id.loopViewHour);
        LoopView loopViewMinute = (LoopView)view.findViewById(R.id.loopViewMinute);
        view.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setInt(Act_App_Set.this, "hour", mSpHour);
                SPUtils.setInt(Act_App_Set.this, "minute", mSpMinute);
                // Interval in seconds. For example, 1 hour 30 minutes gives 3600 + 1800 = 5400.
                int time= mSpHour *60*60+ mSpMinute *60;
                // A zero interval means the timer is off: the service is stopped if it is running,
                // and 0 is stored as changeTime.
                if(time==0){
                    mCurrent_time.setText("未开启服务");
                    boolean isStart = ServerStateUtils.isServiceRunning(Act_App_Set.this, "com.telvirel.server.TimerChangeServer");
                    if (isStart) {
                        Intent intent = new Intent(Act_App_Set.this, TimerChangeServer.class);
                        stopService(intent);
                    }
                    mDialog.dismiss();
                    SPUtils.setInt(Act_App_Set.this, "changeTime",0);
                }else{
                    // A running instance is stopped first and changeTime is saved before starting,
                    // so the service is only started again after the new interval is stored.
                    boolean isStart = ServerStateUtils.isServiceRunning(Act_App_Set.this, "com.telvirel.server.TimerChangeServer");
                    if (isStart) {
                        Intent intent = new Intent(Act_App_Set.this, TimerChangeServer.class);
                        stopService(intent);
                    }
                    SPUtils.setInt(Act_App_Set.this, "changeTime", time);
                    Intent intent = new Intent(Act_App_Set.this, TimerChangeServer.class);
                    startService(intent);
                }
                mDialog.dismiss();
                // For a non-zero time exactly one of these three branches sets the label. For 0:00
                // the off text set above stays.
                if(mSpHour ==0&& mSpMinute !=0){
                    mCurrent_time.setText(mSpMinute +"分钟");
                }
                if(mSpMinute ==0&& mSpHour !=0){
                    mCurrent_time.setText(mSpHour +"小时");
                }
                if(mSpHour !=0&& mSpMinute !=0){
                    mCurrent_time.setText(mSpHour +"小时"+ mSpMinute +"分钟");
                }
            }
        });
        ArrayList<String> listHour = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            // Single-digit values get a space before the unit so that short labels line up with
            // two-digit ones.
            if(i<10) {
                listHour.add(i + " 时");
            }else{
                listHour.add(i + "时");
            }
        }
        loopViewHour.setArrayList(listHour);
        ArrayList<String> listMin = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if(i<10){
                listMin.add(i+" 分");
            }else{
                listMin.add(i+"分");
            }
        }
        loopViewMinute.setArrayList(listMin);
        loopViewHour.setNotLoop();
        loopViewHour.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                mSpHour = item;
            }
        });
        // Preselects the saved values. After onStart finds the timer stopped, these are 0.
        loopViewHour.setPosition(mSpHour);
        loopViewHour.setTextSize(19);
        loopViewMinute.setNotLoop();
        loopViewMinute.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                mSpMinute = item;
            }
        });
        loopViewMinute.setPosition(mSpMinute);
        loopViewMinute.setTextSize(19);

        mDialog = builder.show();
        mDialog.getWindow().setWindowAnimations(R.style.dialog_Animation);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void request(int flag) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the saved choices each time the screen becomes visible. When the timer service
        // is not running, the fields are reset to 0, so the picker opens at 0:00 and the label
        // shows the off text.
        mSpHour = SPUtils.getInt(this, "hour", 0);
        mSpMinute = SPUtils.getInt(this, "minute", 0);
        // The service is identified by its class name as a string, so this text must stay in step
        // with TimerChangeServer's actual name.
        boolean isStart = ServerStateUtils.isServiceRunning(this, "com.telvirel.server.TimerChangeServer");
        if(!isStart){
            mCurrent_time.setText("未开启服务");
            mSpHour=0;
            mSpMinute=0;
        }else{
            // If the service is running with both values 0, none of these branches fires and the
            // label keeps whatever it held before.
            if(mSpHour ==0&& mSpMinute !=0){
                mCurrent_time.setText(mSpMinute +"分钟");
            }
            if(mSpMinute ==0&& mSpHour !=0){
                mCurrent_time.setText(mSpHour +"小时");
            }
            if(mSpHour !=0&& mSpMinute !=0){
                mCurrent_time.setText(mSpHour +"小时"+ mSpMinute +"分钟");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Realigns the toggle with the real state of the shake service, which may have started or
        // stopped while this screen was away.
        if (ServerStateUtils.isServiceRunning(this, "com.telvirel.server.ShakeChangeServer")) {
            mToggleButton.setToggleOn();
        } else {
            mToggleButton.setToggleOff();
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-icon path: sends the TCAgent page-end event and plays the reverse
        // transition.
        super.onBackPressed();
        TCAgent.onPageEnd(this,"应用设置界面");
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }
}
