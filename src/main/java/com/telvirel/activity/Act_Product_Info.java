/*
 * Shows a fixed web page in a WebView with JavaScript, built-in zoom controls and a wide viewport
 * enabled. Leaving by the back icon or by system back plays the same reverse slide transition.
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

public class Act_Product_Info extends BaseWallpaperActivity {
	private WebView mWebView;
	private ImageView mIv_back;

	@Override
	protected void getMessage(Message msg) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_51product;
	}

	@Override
	protected void initView() {
		mIv_back = (ImageView) findViewById(R.id.iv_back_relativeLayout);
		mWebView = (WebView) findViewById(R.id.about_us_webView);
	}

	@Override
	protected void initData() {
		WebSettings ws = mWebView.getSettings();
		// 支持javascript
		ws.setJavaScriptEnabled(true);
		// 启用缩放控件
		ws.setBuiltInZoomControls(true);
		// 支持宽视口
		ws.setUseWideViewPort(true);

		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser; both page callbacks are empty.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}
		});
		mWebView.loadUrl("http://api.site.example/w/about.do");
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
			// Called right after finish so the reverse slide animations apply to this exit.
			overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Repeats the back-icon transition so system back leaves with the same animation.
		overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
	}
}
