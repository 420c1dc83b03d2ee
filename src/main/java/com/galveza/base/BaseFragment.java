/*
 * Base for fragments: onCreate builds an HttpHelper from the host activity, then onCreateView
 * inflates the layout, runs initView on the new view and initData before returning it. Results are
 * posted back with sendMsg, which the main-thread handler routes into getMessage. Visibility
 * changes from a ViewPager hint and from show/hide transactions are both mapped onto lazyLoad and
 * onInvisible, and one progress dialog is created on first use and reused.
 */
package com.galveza.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galveza.http.HttpHelper;

/**
 * onCreateView 加载 getLayoutId() 的布局，再调用 initView(view) 和 initData()。
 * 通过 handler 发送的消息在主线程交给 getMessage；对用户可见时调用 lazyLoad()，不可见时调用 onInvisible()。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Bound to the main looper rather than the creating thread, so sendMsg can be called from
     * worker threads.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            getMessage(msg);
        }
    };

    protected HttpHelper httpHelper;

    private ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so initView and initData can already use it.
        httpHelper = new HttpHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected void lazyLoad() {
    }

    protected abstract void getMessage(Message msg);

    protected void onInvisible() {
    }

    // ViewPager 中切换页面
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every change of the hint, so lazyLoad fires again each time the page comes back
        // into view.
        if (isVisibleToUser) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    // FragmentTransaction 的 show / hide
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            lazyLoad();
        }
    }

    protected void sendMsg(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    protected void showProgress() {
        // Created once and reused, so repeated showProgress calls show the same dialog instead of
        // stacking new ones.
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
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
