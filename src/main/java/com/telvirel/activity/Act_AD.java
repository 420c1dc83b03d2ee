/*
 * Shows the web page whose address arrives in the "adUrl" intent extra, in a WebView with
 * JavaScript, built-in zoom and wide viewport on. It fills in the hook methods its base class
 * declares, and only initView does any work. Both the on-screen back view and the system back key
 * open Act_Main before this screen closes.
 */
package com.telvirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvirel.R;
import com.telvirel.base.BaseOtherActivity;

public class Act_AD extends BaseOtherActivity {
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_ad;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The extra is read once here and given to loadUrl only after the WebView is set up.
        final String url = intent.getStringExtra("adUrl");

        findViewById(R.id.iv_back_relativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Act_Main is started first and finish() then closes this screen, so it does not
                // stay on the back stack.
                Intent intent = new Intent(Act_AD.this,Act_Main.class);
                startActivity(intent);
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.about_us_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        // Both callbacks are empty, but having a WebViewClient makes followed links load inside
        // this WebView instead of going to an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
        webView.loadUrl(url);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request(int requestTag) {

    }

    @Override
    public void onBackPressed() {
        // This does the same as the back view: Act_Main starts before super.onBackPressed() closes
        // this activity.
        Intent intent = new Intent(this, Act_Main.class);
        startActivity(intent);
        super.onBackPressed();
    }
}
