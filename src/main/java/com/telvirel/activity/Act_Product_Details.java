/*
 * Shows a product detail screen: the image named by the "imageUrl" extra is loaded into a view
 * that takes a MultiTouchListener, and the original price is drawn struck through. Before that,
 * initImagePath makes sure a logo JPEG exists in the share cache, and its path becomes the share
 * image. onClick handles only the share and back views. The share sheet is built inside
 * mRelative_parent and released in onDestroy.
 */
package com.telvirel.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galveza.util.Tools;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.utils.AppTools;
import com.telvirel.utils.ShareSweetUtils;
import com.telvirel.view.collageview.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;

public class Act_Product_Details extends BaseWallpaperActivity {
	private final String TAG = "Act_Product_Details";
	private ImageView mIv_shopCar, mIv_share, mIv_back, mIv_create;
	private LinearLayout mLinear_select_pic, mLinear_model, mLinear_meterial;
	private TextView mTv_addCar, mTv_settle, mTv_originalPices, mTv_nowPices;
	private RelativeLayout mRelative_parent;
	private ImageView mIv_order;
	/**
	 * Path of the cached logo used as the share image; null when preparing it failed.
	 */
	private String testImage;

	/**
	 * The leading slash is needed because the name is appended to the cache directory path as a
	 * plain string.
	 */
	private final String FILE_NAME = "/share_icon.jpg";

	@Override
	protected void getMessage(Message msg) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_product_details;
	}

	@Override
	protected void initView() {
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		mIv_shopCar = (ImageView) findViewById(R.id.iv_shopCar);
		mIv_order = (ImageView) findViewById(R.id.iv_order);
		mIv_share = (ImageView) findViewById(R.id.iv_share);
		// 选取照片
		mLinear_select_pic = (LinearLayout) findViewById(R.id.linear_select_Pic);
		// 选择型号
		mLinear_model = (LinearLayout) findViewById(R.id.linear_model);
		// 选择材质
		mLinear_meterial = (LinearLayout) findViewById(R.id.linear_material);
		// 加入购物车
		mTv_addCar = (TextView) findViewById(R.id.tv_addShopCar);
		// 立即结算
		mTv_settle = (TextView) findViewById(R.id.tv_settle);
		// 原价
		mTv_originalPices = (TextView) findViewById(R.id.tv_original_pices);
		// 现价
		mTv_nowPices = (TextView) findViewById(R.id.tv_now_pices);
		mRelative_parent = (RelativeLayout) findViewById(R.id.relative_parent);
		mIv_create = (ImageView) findViewById(R.id.iv_creatView);

	}

	@Override
	protected void initData() {
		// 注册监听
		mIv_back.setOnClickListener(this);
		mIv_shopCar.setOnClickListener(this);
		mIv_order.setOnClickListener(this);
		mIv_share.setOnClickListener(this);
		mLinear_select_pic.setOnClickListener(this);
		mLinear_model.setOnClickListener(this);
		mLinear_meterial.setOnClickListener(this);
		mTv_addCar.setOnClickListener(this);
		mTv_settle.setOnClickListener(this);
		mTv_originalPices.setOnClickListener(this);
		mTv_nowPices.setOnClickListener(this);
		mTv_originalPices.setOnClickListener(this);
		mTv_originalPices.setOnClickListener(this);
		// Runs before any click can arrive, so by the time share is tapped testImage already holds
		// the logo path or null.
		initImagePath();
		String imageUrl = getIntent().getStringExtra("imageUrl");
		Log.d(TAG, imageUrl);
		mTv_originalPices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Replaces the paint's flags with anti-aliasing plus strike-through, so the original price
		// renders crossed out.
		mTv_originalPices.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		// The fixed suffix is appended to whatever URL the intent supplied.
		ImageLoader.getInstance().displayImage(imageUrl + "@1080,1920.jpg", mIv_create, Tools.options);
		mIv_create.setOnTouchListener(new MultiTouchListener());
		int setWidth = AppTools.getWindowWdidth(this);
		int setHeight = AppTools.getWindowHeight(this);
		setWidth = setWidth - Tools.dip2px(this, 80) * 2;
		setHeight = setHeight - Tools.dip2px(this, 80) * 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tools.px2dip(this, setWidth),
				Tools.px2dip(this, setHeight));
	}

	@Override
	protected void request(int requestFlag) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_share:
			ShareSDK.initSDK(this);
			Platform.ShareParams mShareParams = new Platform.ShareParams();

			// Passes testImage, which is null if logo preparation failed, to both the share params
			// and the share sheet.
			mShareParams.setImageUrl(testImage);
			mShareParams.setShareType(Platform.SHARE_WEBPAGE);
			ShareSweetUtils.getShareInstance().setupViewpager(mRelative_parent, this, mShareParams, testImage);
			ShareSweetUtils.getShareInstance().showOrClose();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 初始化图片路径 **/
	private void initImagePath() {

		try {

			String cachePath = com.mob.tools.utils.R.getCachePath(this, null);
			testImage = cachePath + FILE_NAME;
			File file = new File(testImage);
			// The logo is written only when the file is missing, so later starts reuse the cached
			// copy. It is decoded from the mipmap resource and saved as a JPEG at quality 100,
			// then flushed and closed.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}

		} catch (Throwable t) {

			t.printStackTrace();
			// Any failure leaves testImage null, so share gets no image path. A half-written
			// logo is removed, so the next start writes it again.
			if (testImage != null) {
				new File(testImage).delete();
			}
			testImage = null;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared ShareSweetUtils instance set up by the share button.
		ShareSweetUtils.getShareInstance().release();
	}
}
