/*
 * Base activity: onCreate builds an HttpHelper, sets the layout, then calls initView and initData
 * in that order, so views found in initView and the helper are both ready in initData. Results are
 * posted with sendMsg to a main-looper handler that hands them to getMessage, and one progress
 * dialog is created on first use and reused.
 */
package com.telvirel.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.galveza.http.HttpHelper;

/**
 * Base of every screen: sets getLayoutId() as content (none when it is 0), then calls initView()
 * and initData(). Messages sent through handler arrive in getMessage on the main thread.
 */
public abstract class BaseOtherActivity extends AppCompatActivity implements View.OnClickListener {

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            getMessage(msg);
        }
    };

    protected HttpHelper httpHelper;

    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before initView and initData because subclasses such as Act_Main start requests
        // from initData.
        httpHelper = new HttpHelper(this);
        int layoutId = getLayoutId();
        // A 0 layout id skips setContentView, leaving the subclass to build its content in
        // initView.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView();
        initData();
    }

    protected abstract void getMessage(Message msg);

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void request(int flag);

    /**
     * Empty default so subclasses that handle no clicks still satisfy View.OnClickListener.
     */
    @Override
    public void onClick(View v) {
    }

    protected void sendMsg(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showProgress() {
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage("加载中...");
        }
        mProgress.show();
    }

    // 可在子线程调用：关闭操作放到主线程执行
    protected void dismissProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        });
    }
}
