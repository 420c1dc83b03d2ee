/*
 * Web screen that loads the page address stored in preferences under COLORPATH, or a fixed page
 * when the stored value is digits only. A progress indicator shows while each page loads. Back
 * steps through the WebView history before leaving the screen. On resume and on destroy it asks
 * the audio manager for transient focus on the music stream, retrying up to ten times until
 * granted.
 */
package com.telvirel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tendcloud.tenddata.TCAgent;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.utils.Contants;
import com.telvirel.utils.SPUtils;

public class Act_ColorRing extends BaseWallpaperActivity {
    private WebView mWebView;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_colorring;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back_relativeLayout).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.about_us_webView);
        WebSettings settings = mWebView.getSettings();
        // JavaScript, zoom controls and the wide viewport are enabled so full-size pages can run
        // and be zoomed.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // Every navigation start shows the progress indicator, and every finish hides it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }
        });
        String path = SPUtils.getString(this, Contants.COLORPATH,"");
        // isDigitsOnly is true for a value made only of digits, and such a value sends the view to
        // the fixed fallback page instead.
        if(!TextUtils.isDigitsOnly(path)){
            mWebView.loadUrl(path);
        }else {
           mWebView.loadUrl("http://iring.diyring.cc/friend/YOUR_PARTNER_ID");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request(int requestFlag) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_relativeLayout:
                // The back icon behaves like the back key: it moves back in the page history first
                // and finishes only when there is no history left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = 0;
        int failure = 0;
        // Each pass counts one attempt, so the loop makes at most ten requests. It stops at the
        // first grant or when failure reaches 10. Each request passes a new listener that ignores
        // focus changes.
        do {
            result = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // 最多尝试10遍
            failure = failure + 1;

        } while (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED && failure < 10);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this,"彩铃专区");
        // Passing true also clears the cached files on disk, not only the in-memory cache.
        mWebView.clearCache(true);//清除webview缓存
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = 0;
        int failure = 0;
        // Runs the same focus request, capped at ten attempts, as onResume.
        do {
            result = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // 最多尝试10遍
            failure = failure + 1;
        } while (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED && failure < 10);
    }
}
