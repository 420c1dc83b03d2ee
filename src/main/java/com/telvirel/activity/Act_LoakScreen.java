/*
 * Locks the screen at once if this app is an active device administrator; otherwise it shows a
 * toast telling the user where to enable it, and it finishes in both cases. It has no layout of
 * its own, and the visit is reported to TCAgent as a page start and a page end.
 */
package com.telvirel.activity;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.telvirel.base.BaseOtherActivity;
import com.telvirel.receiver.LockScreenReceive;

public class Act_LoakScreen extends BaseOtherActivity {

    private DevicePolicyManager devicePolicyManager = null;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        //添加监听事件(统计)
        TCAgent.onPageStart(Act_LoakScreen.this, "一键锁屏界面");
    }

    @Override
    protected void initData() {
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // LockScreenReceive.getCn supplies the admin component checked here, and lockNow is called
        // only while that component is active.
        if (devicePolicyManager.isAdminActive(LockScreenReceive.getCn(Act_LoakScreen.this))) {
            // 统计一键锁屏事件
            TCAgent.onEvent(Act_LoakScreen.this, "一键锁屏");
            devicePolicyManager.lockNow();
        } else {
            Toast.makeText(Act_LoakScreen.this, "请在:设置-安全-设备管理器 开启锁屏",
                    Toast.LENGTH_LONG).show();
        }
        finish();
        TCAgent.onPageEnd(Act_LoakScreen.this, "一键锁屏界面");
    }

    @Override
    protected void request(int flag) {

    }
}
