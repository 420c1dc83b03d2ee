/*
 * Shows a swipeable pager of local images passed in by intent, with four menu buttons that slide
 * when an image is tapped, for going back, setting the current image as wallpaper, sharing it or
 * editing it. initData reads the "listData" list and the "currentItem" start index and builds the
 * adapter. Each button action runs only after AnimationTool's press animation ends, and it acts on
 * the bean at the pager's current position. Editing copies the image to a temp file and opens
 * EditImageActivity with request code 1, and onActivityResult forwards the saved path to
 * Act_Share. The page tap handler and showView share isShowMenu and isPlayAni to decide which way
 * the buttons move and to ignore taps during an animation.
 */
package com.telvirel.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galveza.util.Tools;
import com.wcl.sweetsheetlib.SimpleAnimationListener;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;
import com.telvirel.data.LocalBean;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.AppTools;
import com.telvirel.utils.Contants;
import com.telvirel.utils.SPUtils;
import com.telvirel.utils.ShareSweetUtils;
import com.telvirel.utils.WallpaperTools;
import com.telvirel.utils.WpSetUtil;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Act_Local_Pic extends BaseWallpaperActivity {
	private ViewPager mViewPager;
	private ArrayList<LocalBean> mData;
	/**
	 * Start page index from the "currentItem" extra, 0 when the extra is absent.
	 */
	private int mCurrentItem;
	private ImageView mIv_back, mIv_apply, mIv_share, mIv_edit;
	private LinearLayout mLinear_menu;
	private RelativeLayout mRelative_boot;
	/**
	 * Directory under AppTools.getBootFile() named Contants.EDITNAME, used as the parent of every
	 * edited output file; set in initData.
	 */
	private File mFile;

	// true 处于显示状态
	// flase 未显示状态
	private boolean isShowMenu = false;
	private boolean isPlayAni = false;// 正在播放动画

	@Override
	protected int getLayoutId() {
		// Low-profile system UI is set both on the window attributes and on the decor view before
		// the layout id is returned, so the system bars stay dimmed while images show.
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		window.setAttributes(params);

		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		return R.layout.act_local_pic;
	}

	@Override
	protected void getMessage(Message msg) {

	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.show_viewpager);
		mIv_back = (ImageView) findViewById(R.id.iv_botom_back);
		mIv_apply = (ImageView) findViewById(R.id.iv_Apply);
		mIv_share = (ImageView) findViewById(R.id.iv_share);
		mIv_edit = (ImageView) findViewById(R.id.iv_bottom_edit);
		mLinear_menu = (LinearLayout) findViewById(R.id.linear_little_menu);
		mRelative_boot = (RelativeLayout) findViewById(R.id.relative_boot);

		mIv_back.setOnClickListener(this);
		mIv_apply.setOnClickListener(this);
		mIv_share.setOnClickListener(this);
		mIv_edit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mFile = new File(AppTools.getBootFile(), Contants.EDITNAME);
		Intent intent = getIntent();
		// Unchecked cast of the serialized extra; when it is absent mData is null and getCount
		// reports 0 pages.
		mData = (ArrayList<LocalBean>) intent.getSerializableExtra("listData");
		mCurrentItem = intent.getIntExtra("currentItem", 0);
		ImageAdapter adapter = new ImageAdapter();
		mViewPager.setAdapter(adapter);
		// The start index is applied after the adapter is attached so there are pages to select;
		// ViewPager clamps an index past the last page.
		mViewPager.setCurrentItem(mCurrentItem);
	}

	@Override
	protected void request(int requestFlag) {

	}

	@Override
	public void onClick(final View view) {
		// The action waits for the press animation to finish and reads the current page only then,
		// so a swipe made during the animation changes which image is used.
		AnimationTool.startAnim(view, new AnimationTool.AnimationEndListener() {
			@Override
			public void animEnd() {
				int item = mViewPager.getCurrentItem();
				final LocalBean bean = mData.get(item);
				switch (view.getId()) {
				case R.id.iv_botom_back:
					finish();
					break;
				case R.id.iv_Apply:
					/** 华为手机通过系统方式设置壁纸 **/
					if (SPUtils.getBoolean(Act_Local_Pic.this, "isHuaWei", false)) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(Uri.fromFile(new File(bean.path)), "image/*");
						startActivity(intent);
					} else {
						// Writing the wallpaper stream decodes the whole image, so it runs on a
						// worker thread and posts only the result toast back to the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final boolean set = setSystemWallpaper(bean.path);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(set ? "设置成功" : "设置失败");
									}
								});
							}
						}).start();
					}
					break;
				case R.id.iv_share:
					// ShareSDK is initialised on every tap; the local path goes both into the
					// share params and to ShareSweetUtils, which builds its sheet inside
					// mRelative_boot.
					ShareSDK.initSDK(Act_Local_Pic.this);
					Platform.ShareParams mShareParams = new Platform.ShareParams();
					mShareParams.setImagePath(bean.path);
					mShareParams.setShareType(Platform.SHARE_WEBPAGE);
					ShareSweetUtils.getShareInstance().setupViewpager(mRelative_boot, Act_Local_Pic.this, mShareParams,
							bean.path);
					ShareSweetUtils.getShareInstance().showOrClose();
					break;
				case R.id.iv_bottom_edit:
					// The output name carries the millisecond clock, so each edit saves to a new
					// "edit<millis>.jpg" in mFile. The source is first copied over a fixed
					// "temp.jpg", so the editor never opens the original file.
					String savePath = mFile.getAbsolutePath() + "/edit" + System.currentTimeMillis() + ".jpg";
					String path = write2Temp(bean.path, "temp.jpg");
					Intent it = new Intent(Act_Local_Pic.this, EditImageActivity.class);
					it.putExtra("file_path", path);
					it.putExtra("extra_output", savePath);
					startActivityForResult(it, 1);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Every page is a fresh ImageView sized to the full window width and a 9:16 height, all
	 * sharing one params object. For example, a width of 1080 gives 1080 × 0.5625 + 0.5 = 608.0,
	 * so the height is 608.
	 */
	private class ImageAdapter extends PagerAdapter {
		int width = (int) Tools.getWindowsWidth(Act_Local_Pic.this);
		int height = (int) (width * (0.5625f) + 0.5f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

		@Override
		public int getCount() {
			// Returns 0 for both a null and an empty list.
			return mData != null && mData.size() > 0 ? mData.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(Act_Local_Pic.this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(params);
			ImageLoader.getInstance().displayImage("file://" + mData.get(position).path, iv,
					WallpaperTools.getOption());
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					// Taps are ignored while isPlayAni is set. Otherwise the first tap moves each
					// button to a translationY equal to the menu's height, with 0, 25, 50 and 75
					// ms delays so they move one after another, and the next tap moves them back
					// to 0.
					if (!isPlayAni) {
						if (!isShowMenu) {
							showView(mIv_back, "translationY", 620, 0, mLinear_menu.getHeight());
							showView(mIv_apply, "translationY", 620, 25, mLinear_menu.getHeight());
							showView(mIv_share, "translationY", 620, 50, mLinear_menu.getHeight());
							showView(mIv_edit, "translationY", 620, 75, mLinear_menu.getHeight());
							isShowMenu = true;
						} else {
							isShowMenu = false;
							showView(mIv_back, "translationY", 620, 0, 0);
							showView(mIv_apply, "translationY", 620, 25, 0);
							showView(mIv_share, "translationY", 620, 50, 0);
							showView(mIv_edit, "translationY", 620, 75, 0);
						}
					}
				}
			});
			container.addView(iv);
			return iv;
		}

	}

	/** 菜单按钮的属性动画,播放期间标记 isPlayAni **/
	private void showView(View view, String type, int time, long delay, float... value) {
		// With a single target value, ObjectAnimator starts from the property's current value, so
		// each toggle begins wherever the button is.
		ObjectAnimator back = ObjectAnimator.ofFloat(view, type, value).setDuration(time);
		back.setStartDelay(delay);
		// A tension of 0.5 makes the button pull back slightly before moving and overshoot a
		// little before settling.
		back.setInterpolator(new AnticipateOvershootInterpolator(.5f));
		back.start();
		// The listener sets isPlayAni when this animator starts and clears it when it ends,
		// whichever of the overlapping animators that is.
		back.addListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				isPlayAni = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isPlayAni = false;
			}
		});
	}

	/** 设置系统壁纸 **/
	private boolean setSystemWallpaper(String path) {
		WallpaperManager manager;
		try {
			manager = WallpaperManager.getInstance(this);
			// The screen width and height are suggested as the wallpaper size before the image
			// stream is written. Only IOException is turned into false; other exceptions are not
			// caught here.
			int desiredMinimumWidth = getWindowManager().getDefaultDisplay().getWidth();
			int desiredMinimumHeight = getWindowManager().getDefaultDisplay().getHeight();
			manager.suggestDesiredDimensions(desiredMinimumWidth, desiredMinimumHeight);
			InputStream in = WpSetUtil.filePath2InputStream(path);
			manager.setStream(in);
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The method returns early when there is no data or the result is not OK, so a cancelled
		// edit opens nothing.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			// The editor's "save_file_path" extra is forwarded as "imgPath" to Act_Share, opened
			// with the next-page slide transition.
			String gotPath = data.getStringExtra("save_file_path");
			Intent intent = new Intent(this, Act_Share.class);
			intent.putExtra("imgPath", gotPath);
			startActivity(intent);
			overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies the file at srcPath to tempWallpaper/`name`, replacing any earlier copy.
	 * Returns the copy's absolute path, or null if anything throws.
	 */
	public String write2Temp(String srcPath, String name) {
		String path = null;
		boolean ret = false;
		FileOutputStream fos = null;
		try {
			File temp = new File(AppTools.getBootFile(), Contants.TEMPNAME);

			// mkdir creates only this last directory level, so the directory from
			// AppTools.getBootFile() must already exist.
			if (!temp.exists()) {

				temp.mkdir();

			}

			File file = new File(temp, name);

			FileChannel inChannel = new FileInputStream(srcPath).getChannel();

			FileChannel outChannel = new FileOutputStream(file).getChannel();

			try {

				// Copies inChannel.size() bytes into the output starting at position 0. The inner
				// finally closes both channels even if the copy throws, and the exception then
				// reaches the outer catch, so the method returns null.
				outChannel.transferFrom(inChannel, 0, inChannel.size());

			} finally {

				inChannel.close();

				outChannel.close();

			}
			path = file.getAbsolutePath();

			return path;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ret) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared ShareSweetUtils instance, which was set up with this activity and
		// its layout.
		ShareSweetUtils.getShareInstance().release();
	}
}
