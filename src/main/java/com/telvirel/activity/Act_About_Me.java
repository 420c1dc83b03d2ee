/*
 * About page that shows the installed version name and has four tappable views: back, app
 * recommendation, statement and an install notice. The activity itself is the click listener for
 * all four, and onClick chooses the action by view id. initData fills the version text and wires
 * the listeners using views found in initView, so initView must run first. The notice is a dialog
 * that cannot be cancelled. The builder and dialog fields let a repeated tap be ignored while that
 * dialog is still open.
 */
package com.telvirel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;

/**
 * 关于我们页面
 */
public class Act_About_Me extends BaseWallpaperActivity {

    private ImageView mReturn_back;

    private RelativeLayout mRecommend;
    private RelativeLayout mStatement;
    private RelativeLayout mAlert;
    private TextView mTv_version;
    /**
     * This field and mDialog stay null until showUninstall first runs.
     */
    private AlertDialog.Builder mBuilder;
    private Dialog mDialog;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_about_me;
    }

    @Override
    protected void initView() {
        mReturn_back = (ImageView) findViewById(R.id.return_back);
        mRecommend = (RelativeLayout) findViewById(R.id.recommend);
        mStatement = (RelativeLayout) findViewById(R.id.statement);
        mTv_version = (TextView) findViewById(R.id.versioncode);
        mAlert = (RelativeLayout) findViewById(R.id.alert);
    }

    @Override
    protected void initData() {

        // getPackageVersion returns null if the package lookup fails.
        String code = getPackageVersion();
        mTv_version.setText(code);
        initEvent();
    }

    /**
     * 添加点击事件
     */
    private void initEvent() {
        mRecommend.setOnClickListener(this);
        mStatement.setOnClickListener(this);
        mReturn_back.setOnClickListener(this);
        mAlert.setOnClickListener(this);

    }


    @Override
    protected void request(int requestTag) {

    }

    /**
     * =================
     * 添加返回页面，关于声明页面，以及关于我们的推荐页面的具体实现方法
     *================
     */

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {

            //返回到主页面
            case R.id.return_back:
                finish();
                // The "previous" animation pair is set right after finish() to play on close, the
                // same as onBackPressed.
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                break;
            //转到App推荐页面
            case R.id.recommend:

                intent = new Intent(this, Act_Product_Info.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;

            //转到声明与协议页面
            case R.id.statement:

                intent = new Intent(this, Act_Statement_Version.class);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                break;

            //提示应用安装
            case R.id.alert:
                // mBuilder is non-null only after showUninstall has run, which also assigns
                // mDialog. A tap while that dialog is still showing does nothing, so dialogs never
                // stack.
                if (mBuilder != null && mDialog.isShowing()) {
                    break;
                }
                // On the first tap or after a dismissal, a new builder and dialog are made.
                showUninstall();
                break;

        }
    }

    /**
     * 提示应用安装的条目点击事件方法
     */
    private void showUninstall() {
        mBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_unstall, null);
        mBuilder.setView(view);
        // Back-key and outside-touch dismissal are off, so the sure button is the only way to
        // close the dialog.
        mBuilder.setCancelable(false);
        final View sure = view.findViewById(R.id.sure);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is assigned by show() below, so it is set by the time a click can reach
                // this listener.
                mDialog.dismiss();
            }
        });

        mDialog = mBuilder.show();
        // The animation style is applied to the shown dialog's window.
        mDialog.getWindow().setWindowAnimations(R.style.dialog_Animation);
    }


    /**
     * 得到应用程序的版本号
     */
    private String getPackageVersion() {
        String version = null;
        try {
            PackageManager pm = this.getPackageManager();
            // A flags value of 0 asks for no extra package details, since only versionName is
            // read.
            PackageInfo packinfo = pm.getPackageInfo(this.getPackageName(), 0);
            version = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure, version keeps its null value and that is returned.
            e.printStackTrace();
        }
        return version;
    }


    @Override
    public void onBackPressed() {
        // super closes the activity first, then the same exit animation as the return_back view is
        // applied.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_pre_in,R.anim.trans_pre_out);
    }
}
