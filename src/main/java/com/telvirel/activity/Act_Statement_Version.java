/*
 * Loads a disclaimer page into a WebView with JavaScript, built-in zoom and a wide viewport
 * enabled. The back arrow and the system back key both close the screen with the same reverse
 * transition.
 */
package com.telvirel.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;

/**
 * 免责声明
 */
public class Act_Statement_Version extends BaseWallpaperActivity {

	
	private ImageView mIv_back;
	private WebView mWebView;

	@Override
	protected void getMessage(Message msg) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_statement;
	}

	@Override
	protected void initView() {
		mIv_back = (ImageView) findViewById(R.id.iv_back_relativeLayout);
		mWebView = (WebView) findViewById(R.id.about_us_webView);
	}

	@Override
	protected void initData() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);//启用内置缩放控制
		settings.setUseWideViewPort(true);//使用宽视口
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app; both overrides do nothing.
		mWebView.setWebViewClient(new WebViewClient(){
			//页面开始加载时调用
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
			}
			//页面加载完成时调用
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		} );
		mWebView.loadUrl("http://api.wallpaper.example/w/relief.do");
		initEvent();
	}
	private void initEvent() {
		mIv_back.setOnClickListener(this);
	}

	@Override
	protected void request(int flag) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_relativeLayout:
			
			finish();
			// Called right after finish so the exit plays the reverse animation pair, matching
			// onBackPressed.
			overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
			
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
	}
	
}
