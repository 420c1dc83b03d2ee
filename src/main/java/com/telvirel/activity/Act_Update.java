/*
 * Shows an update prompt styled from an UpdateBean passed in the Intent, then downloads and opens
 * the new APK. initData applies the bean's images, texts, colors and font sizes and stores the
 * download address. The update button opens a progress dialog and starts a worker thread that
 * streams the file to external storage, sending the total length, the running byte count, the
 * finished File or a failure through sendMsg. getMessage applies these on the handler's thread,
 * opening the file with an ACTION_VIEW intent when done.
 */
package com.telvirel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telvirel.R;
import com.telvirel.base.BaseOtherActivity;
import com.telvirel.data.UpdateBean;
import com.telvirel.utils.MessageContants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新界面
 */
public class Act_Update extends BaseOtherActivity {

    private ImageView mIv_topContent;
    private ImageView mIv_topBtn;
    private TextView mTv_hint;
    private ScrollView mScroll_content;
    private TextView mTv_title;
    private Button mBtn_update;
    private TextView mTv_prompt;

    /**
     * Download address set from the bean in initData and read by the worker thread.
     */
    private String loadUrl = "";

    /**
     * Built by alertLoad on each update tap; the progress and length cases skip their update while
     * it is null.
     */
    private ProgressDialog mDialog;

    @Override
    protected void getMessage(Message msg) {
        switch (msg.what) {
            case MessageContants.UPDATE:
                int progress = (int) msg.obj;
                if (mDialog != null) {
                    mDialog.setProgress(progress);
                }
                break;
            case MessageContants.APKLOAD:
                // The content length becomes the dialog maximum, so progress reads as bytes out of
                // the total: 500,000 of 2,000,000 bytes fills a quarter of the bar.
                int mainPro = (int) msg.obj;
                if (mDialog != null) {
                    mDialog.setMax(mainPro);
                }
                break;
            case MessageContants.LOADFINISH:
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Opening the saved file with the APK MIME type lets the system offer to install
                // it.
                intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
                startActivity(intent);
                break;
            case 7:
                // The download failed: the progress closes and the user is told.
                mDialog.dismiss();
                showToast("网络连接失败，请检查网络后重试");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alert_update;
    }

    @Override
    protected void initView() {
        mIv_topContent = (ImageView) findViewById(R.id.top_img_content);
        mIv_topBtn = (ImageView) findViewById(R.id.top_img_btn);
        mTv_hint = (TextView) findViewById(R.id.tv_MoreHint);
        mScroll_content = (ScrollView) findViewById(R.id.tv_content);
        mBtn_update = (Button) findViewById(R.id.btn_updata_new);
        mTv_prompt = (TextView) findViewById(R.id.tv_prompt);
        mTv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        // Both top images get 20 px rounded corners and are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // 从intent取出更新的Update Bean，进行控件的初始化
        UpdateBean updateBean = (UpdateBean) getIntent().getSerializableExtra("updateBean");
        // The bean and body must be present; colors must be strings Color.parseColor accepts, such
        // as "#FF0000", and font fields whole numbers such as "16", applied as text sizes in sp.
        UpdateBean.Update bean = updateBean.body;
        loadUrl = bean.url;
        ImageLoader.getInstance().displayImage(bean.topImg, mIv_topContent, options);
        ImageLoader.getInstance().displayImage(bean.btImg, mIv_topBtn, options);
        // 设置标题
        String content = bean.infoContent;
        mTv_hint.setText(bean.titleContent);
        mTv_hint.setTextColor(Color.parseColor(bean.titleColor));
        mTv_hint.setTextSize(Integer.parseInt(bean.titleFont));
        // 更新按钮
        mBtn_update.setText(bean.updateContent);
        mBtn_update.setTextColor(Color.parseColor(bean.updateColor));
        mBtn_update.setTextSize(Integer.parseInt(bean.updateFont));
        // 更新底部的提示
        mTv_prompt.setText(bean.bottomContent);
        mTv_prompt.setTextSize(Integer.parseInt(bean.bottomFont));
        mTv_prompt.setTextColor(Color.parseColor(bean.bttomColor));
        // 设置内容
        mTv_title.setText(content.trim());
        mTv_title.setTextSize(Integer.parseInt(bean.infoFont));
        mTv_title.setTextColor(Color.parseColor(bean.infoColor));
        // Clicks go to onClick, which switches on view id.
        mBtn_update.setOnClickListener(this);
        mIv_topBtn.setOnClickListener(this);
        mIv_topContent.setOnClickListener(this);
    }

    @Override
    protected void request(int requestFlag) {

    }

    private void alertLoad() {
        // A fresh horizontal, determinate dialog per tap; its maximum is set later by the APKLOAD
        // message.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为长形
        mDialog.setIndeterminate(false);
        mDialog.setTitle("正在下载");
        mDialog.setMessage("请稍候...");
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_updata_new:
                alertLoad();
                // Network and file work run off the UI thread; every UI change goes back through
                // sendMsg to getMessage.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        URL url = null;
                        try {
                            url = new URL(loadUrl);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            // A read that stalls for 5000 ms throws, which reaches the catch and
                            // sends the failure message.
                            conn.setReadTimeout(5000);
                            int code = conn.getResponseCode();
                            // Sent as the dialog maximum; getContentLength returns -1 when the
                            // reply gives no length.
                            int length = conn.getContentLength();
                            sendMsg(MessageContants.APKLOAD, length);
                            int progress = 0;
                            // Fixed name at the root of external storage, so each download
                            // overwrites the file from the one before.
                            File file = new File(Environment.getExternalStorageDirectory(), "51铃声馆.apk");
                            // Only an HTTP 200 reply is written to the file and reported as
                            // finished.
                            if (code == HttpURLConnection.HTTP_OK) {
                                InputStream is = conn.getInputStream();
                                FileOutputStream fos = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                int leng = -1;
                                // Copies in 1024-byte chunks and reports the running total: reads
                                // of 1024, 1024 and 300 bytes send 1024, 2048 and 2348.
                                while (-1 != (leng = is.read(buffer))) {
                                    fos.write(buffer, 0, leng);
                                    fos.flush();
                                    progress += leng;
                                    sendMsg(MessageContants.UPDATE, progress);
                                }
                                fos.close();
                                is.close();
                                sendMsg(MessageContants.LOADFINISH, file);
                            }
                        } catch (Exception e) {
                            // Any failure in the URL, connection, read or write sends message 7,
                            // which dismisses the dialog and shows the network toast.
                            e.printStackTrace();
                            sendMsg(7, null);
                        }

                    }
                }).start();

                break;
            case R.id.top_img_btn:
                // The top button closes the prompt without downloading.
                finish();
                break;
        }
    }
}
