/*
 * Shows a splash image during a four-second countdown, then opens the main screen. The image first
 * comes from the URL cached in preferences; a network request then replaces it and refreshes that
 * cache for the next launch. A second request stores a line of text under Contants.COLORPATH. The
 * skip button leaves early and a tap on the image opens the ad screen; both cancel the timer, so
 * the countdown can't open a second screen.
 */
package com.telvirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.telvirel.R;
import com.telvirel.base.BaseOtherActivity;
import com.telvirel.data.ColoRingData;
import com.telvirel.data.GuideBean;
import com.telvirel.utils.Contants;
import com.telvirel.utils.SPUtils;

public class Act_Splash extends BaseOtherActivity {
	private ImageView mIv_splash;

	private Button mBtn_timer;
	
	private MyCount mTimer;

	private DisplayImageOptions options;

	/**
	 * Stays empty until the guide response arrives, so a tap on the image before then passes an
	 * empty ad URL.
	 */
	private String adurl = "";

	@Override
	protected void getMessage(Message msg) {
		switch (msg.what) {
		case 0:
			GuideBean bean = (GuideBean) msg.obj;
			if (bean.body!=null) {
				GuideBean.Body body = bean.body;
				adurl = body.url;
				// The shown URL is saved so the next launch can show it at once from the cached key.
				SPUtils.setString(this, "splash", body.imgUrl);
				if (body.imgUrl.contains(".jpg")) {
					ImageLoader.getInstance().displayImage(body.imgUrl, mIv_splash, options);
				}else {
					SPUtils.setString(this, "splash", body.imgUrl+"@320X480.jpg");
					ImageLoader.getInstance().displayImage(body.imgUrl+"@320X480.jpg", mIv_splash, options);
				}
				
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_splash;
	}

	@Override
	protected void initView() {

		mIv_splash = (ImageView) findViewById(R.id.iv_splash);
		mBtn_timer = (Button) findViewById(R.id.btn_timer);

	}

	private void initAnimation() {

		// Opacity stays at 1.0, so this is a 2000 ms pause. When it ends, it opens the guide
		// screen while the "guide" flag is false and the main screen once it is true.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(2000);
		aa.setFillAfter(true);
		mIv_splash.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (SPUtils.getBoolean(Act_Splash.this, "guide", false)) {
					Intent intent = new Intent(Act_Splash.this, Act_Main.class);
					startActivity(intent);
					overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
				} else {
					Intent intent = new Intent(Act_Splash.this, Act_Guide.class);
					Act_Splash.this.overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
					startActivity(intent);
					overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
				}
				finish();
			}
		});

	}

	@Override
	protected void initData() {
		
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and EXACTLY scales the image to the
		// view size. The image fades in over 388 ms, and memory and disk caching let a cached URL
		// show quickly.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(388))
		.build();
		
		String imageUrl = SPUtils.getString(this, "splash", "");
		
		// With no cached URL, as on a first launch, nothing is shown until the guide response
		// arrives.
		if (!TextUtils.isEmpty(imageUrl)) {

				ImageLoader.getInstance().displayImage(imageUrl, mIv_splash, options);
				
		}
		request(1);
		// Runs 4000 ms in total with a tick every 1000 ms; the ticks drive the button label and
		// the end calls onFinish.
		mTimer = new MyCount(4000, 1000);
		mTimer.start();
		mBtn_timer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(Act_Splash.this, Act_Main.class);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_next_in,
						R.anim.trans_next_out);
				// Cancelling stops onFinish from opening the main screen a second time.
				mTimer.cancel();
				finish();
			}
		});

		mIv_splash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						Act_AD.class);
				intent.putExtra("adUrl", adurl);
				startActivity(intent);
				mTimer.cancel();
				finish();
			}
		});
		
		request(2);

	}

	@Override
	protected void onDestroy() {
		// Leaving the splash (back) stops the countdown, so it opens no main screen afterwards.
		mTimer.cancel();
		super.onDestroy();
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The label resets just before the main screen opens and this activity finishes.
			mBtn_timer.setText("跳过");
			Intent intent = new Intent(Act_Splash.this, Act_Main.class);
			startActivity(intent);
			overridePendingTransition(R.anim.trans_next_in,
					R.anim.trans_next_out);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2500 ms left shows 2.
			mBtn_timer.setText("跳过" + "(" + millisUntilFinished / 1000 + ")");
		}

	}
	

	@Override
	protected void request(int flag) {
		switch (flag) {
		case 1:
			// The error listener does nothing, so on failure the cached image, if any, stays in
			// place.
			String url = "http://api.wallpaper.example/w/getGuide/2/2.do";
			httpHelper.NetObject(Request.Method.GET, url, null, GuideBean.class, 
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							// Message code 0 reaches getMessage through the handler, where the
							// image is shown.
							sendMsg(0, response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
						}
					});
			break;
		case 2:
			String jingle = "http://stats.wallpaper.example/normal/n/getWords/2/2.do";
    		
    		httpHelper.NetObject(Request.Method.GET, jingle, null,ColoRingData.class, new Response.Listener() {
				
				@Override
				public void onResponse(Object response) {
					ColoRingData data = (ColoRingData) response;
					// Only the first entry's content, if any, is stored under "colorPath". No
					// error listener is passed.
					if (!data.getBody().isEmpty()) {
						SPUtils.setString(getApplicationContext(), Contants.COLORPATH, data.getBody().get(0).getContent());
					}
				}
			});
			
			break;

		default:
			break;
		}
	}

}
