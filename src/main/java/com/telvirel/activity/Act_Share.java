/*
 * Shows one image file passed in by path, and lets the user send it to one of five share targets
 * or set it as the wallpaper. initView binds every clickable view to onClick. initData must run
 * after it, because it fills those views and prepares the platforms and the shared parameters that
 * onClick later uses. The screen switches between a button bar and a share-icon panel, and each
 * switch pairs visibility changes with a slide and a scale animation.
 */
package com.telvirel.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telvirel.R;
import com.telvirel.base.BaseOtherActivity;
import com.telvirel.utils.SPUtils;
import com.telvirel.utils.WpSetUtil;

import java.io.File;
import java.util.HashMap;

public class Act_Share extends BaseOtherActivity {

	/**
	 * Button bar holding the share and set-wallpaper buttons; it is shown whenever the icon panel
	 * is hidden, and the reverse.
	 */
	private RelativeLayout mRelative_button;
	/**
	 * Panel of share targets; onClick always sets its visibility opposite to mRelative_button.
	 */
	private LinearLayout mShare_icon;
	private LinearLayout mShare_show;
	private Button mShare_share;
	private Button mShare_setwallapper;
	private ImageView mShare_img;
	/**
	 * File path from the "imgPath" extra; it is used for the preview bitmap, the share parameters
	 * and the file handed to other apps.
	 */
	private String path;
	private WindowManager.LayoutParams mLayoutParams;
	private Platform mWeibo;
	private Platform mWechat;
	private Platform mWechatMoments;
	private Platform mQq1;
	private Platform mShortMessage;
	/**
	 * One parameter set reused by the Moments, Weibo, SMS and QQ targets, so all four send the
	 * same image with the same share type.
	 */
	private Platform.ShareParams mShareParams;
	private PlatformActionListener mListener ;
	/**
	 * Decoded once in initData and reused for the wallpaper stream; BitmapFactory.decodeFile
	 * returns null if the path is null or the file can't be decoded.
	 */
	private Bitmap mBitmap;

	@Override
	protected void getMessage(Message msg) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_shre;
	}

	@Override
	protected void initView() {
		mShare_show = (LinearLayout) findViewById(R.id.share_showdata);
		 mShare_img = (ImageView) findViewById(R.id.share_img);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);// 返回
		TextView tv_finish = (TextView) findViewById(R.id.tv_finish);// 完成
		LinearLayout linear_friend = (LinearLayout) findViewById(R.id.linear_friend);// 朋友圈
		LinearLayout linear_sina = (LinearLayout) findViewById(R.id.linear_sina);// 微博
		LinearLayout linear_ems = (LinearLayout) findViewById(R.id.linear_ems);// 短信
		LinearLayout linear_qq = (LinearLayout) findViewById(R.id.linear_qq);// QQ
		LinearLayout linear_weixin = (LinearLayout) findViewById(R.id.linear_weixin);// 微信
		mRelative_button = (RelativeLayout) findViewById(R.id.relative_button);
		mShare_icon = (LinearLayout) findViewById(R.id.share_icon);
		mShare_share = (Button) findViewById(R.id.share_share);// 分享
		mShare_setwallapper = (Button) findViewById(R.id.share_setwallapper);// 设置
		Button btn_cancle = (Button) findViewById(R.id.btn_cancle);// 取消分享
		btn_cancle.setOnClickListener(this);
		mShare_share.setOnClickListener(this);
		mShare_setwallapper.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		linear_friend.setOnClickListener(this);
		linear_sina.setOnClickListener(this);
		linear_ems.setOnClickListener(this);
		linear_qq.setOnClickListener(this);
		linear_weixin.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// Alpha 0x66 over black is 102 of 255, a roughly 40% dark overlay behind the content.
		mShare_show.setBackgroundColor(Color.parseColor("#66000000"));
		Intent intent = getIntent();
		path = intent.getStringExtra("imgPath");
		mBitmap = BitmapFactory.decodeFile(path);
		mShare_img.setImageBitmap(mBitmap);
		// The SDK is initialised before the getPlatform calls below, which look up each platform
		// by name.
		ShareSDK.initSDK(this);
		
		mShareParams = new Platform.ShareParams();
		mShareParams.setImagePath(path);
		// Only the image path is set on these parameters; there is no title, text or URL.
		mShareParams.setShareType(Platform.SHARE_WEBPAGE);
		// All three callbacks are empty, so this screen reports no share outcome.
		mListener = new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				
			}
		};
		
		mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		
		mWechat = ShareSDK.getPlatform(Wechat.NAME);
		
		mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		
		mQq1 = ShareSDK.getPlatform(QQ.NAME);
		
		mShortMessage = ShareSDK.getPlatform(ShortMessage.NAME);

	}

	@Override
	protected void request(int flag) {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:// 返回
			finish();
			break;
		case R.id.tv_finish:// 完成
			Intent intent = new Intent(this, Act_Main.class);
			startActivity(intent);
			break;
		case R.id.linear_friend:// 朋友圈
			mWechatMoments.setPlatformActionListener(mListener);
			mWechatMoments.share(mShareParams);
			break;
		case R.id.linear_sina:// 微博
			
			mWeibo.setPlatformActionListener(mListener);
			mWeibo.share(mShareParams);
			break;
		case R.id.linear_ems:// 短信
			
			mShortMessage.setPlatformActionListener(mListener);
			mShortMessage.share(mShareParams);
			break;
		case R.id.linear_qq:
			
			mQq1.setPlatformActionListener(mListener);
			mQq1.share(mShareParams);
			break;
		case R.id.linear_weixin:// 微信
			
			// WeChat gets its own parameters with a title, a text, a link and the same image,
			// unlike the other targets, which reuse mShareParams.
			Platform.ShareParams weiXinSp = new Platform.ShareParams();
			
			weiXinSp.setTitle("51壁纸库");
			weiXinSp.setText("极佳的视觉体验,专一,强大的壁纸功能,让您的桌面更精彩......http://www.wallpaper.example/");
			weiXinSp.setUrl("http://www.wallpaper.example/");
			weiXinSp.setShareType(Platform.SHARE_WEBPAGE);
			weiXinSp.setImagePath(path);
			mWechat.share(weiXinSp);
			
			break;

		case R.id.btn_cancle:// 取消分享
			// Closing the panel: the icon panel is hidden and the button bar shown, then
			// showAnimation slides the panel out and shrinks the bar back to normal size.
			mShare_icon.setVisibility(View.GONE);
			mRelative_button.setVisibility(View.VISIBLE);
			showAnimation(mShare_icon, mRelative_button);
			break;
		case R.id.share_share:// 分享窗口
			// Opening the panel: offAnimation slides the icons up into place while the button bar,
			// now gone, plays a scale-up.
			mShare_icon.setVisibility(View.VISIBLE);
			mRelative_button.setVisibility(View.GONE);
			offAnimation(mShare_icon, mRelative_button);
			break;
		case R.id.share_setwallapper:// 设置壁纸
			
			// When the stored flag is true, the image goes to other apps through an ATTACH_DATA
			// intent and the user picks how to apply it. Otherwise it is written directly through
			// WallpaperManager.
			if (SPUtils.getBoolean(this, "isHuaWei", false)) {
	            File file = new File(path);          
	            Intent mIntent = new Intent(Intent.ACTION_ATTACH_DATA);
	            mIntent.setDataAndType(Uri.fromFile(file), "image/*");  
	            startActivity(mIntent);  
	        } else {
	            try {  
	                WallpaperManager mWallManager = WallpaperManager.getInstance(this);

	                // The screen size in pixels becomes the suggested wallpaper size; for example,
	                // a 1080 by 1920 screen suggests 1080 by 1920.
	                int width = getWindowManager().getDefaultDisplay().getWidth();
	         		int height = getWindowManager().getDefaultDisplay().getHeight();
	         		
	         		mWallManager.suggestDesiredDimensions(width, height);

	                mWallManager.setStream(WpSetUtil.bitmap2InputStream(this, mBitmap));
	                showToast("设置成功");
	            } catch (Exception e) {  
	                e.printStackTrace();  
	                showToast("设置失败");
	            }  
	        }  
			break;
		}
	}

	/**
	 * Deltas are fractions of the view's own size. The first view moves from 0 to 1 own height
	 * down over 700 ms, and the second scales from 2x to 1x about its centre over 900 ms.
	 */
	private void showAnimation(View openView, View offView) {
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		ta.setDuration(700);
		openView.startAnimation(ta);
		ScaleAnimation sa1 = new ScaleAnimation(2, 1, 2, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa1.setDuration(900);
		offView.startAnimation(sa1);
	}

	/**
	 * Mirror of showAnimation: the first view rises from one own height below into place in 700
	 * ms, and the second grows from 1x to 2x about its centre in 500 ms.
	 */
	private void offAnimation(View openView, View offView) {
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(700);
		openView.startAnimation(ta);
		ScaleAnimation sa1 = new ScaleAnimation(1, 2, 1, 2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa1.setDuration(500);
		offView.startAnimation(sa1);

	}

	/**
	 * Returns the display height in pixels as a float, read through the window's display metrics.
	 */
	public float getWindowsWHeight() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		return dpMetrics.heightPixels;
	}
}
