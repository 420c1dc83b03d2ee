/*
 * Builds a bottom share sheet over a caller-supplied layout and sends each menu position to one
 * ShareSDK platform. setupViewpager must run first: it keeps the share parameters, creates one
 * listener that toasts the outcome on the given Activity, fetches the six platforms and wires the
 * sheet's click handler. isSweetShow, closeSweetSheet and showOrClose act only on a sheet that
 * exists. The click handler reads the platform, listener and parameter fields at click time, so a
 * later setupViewpager changes what an older sheet's handler uses.
 */
package com.telvirel.utils;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.wcl.sweetsheetlib.entity.MenuEntity;
import com.wcl.sweetsheetlib.sweetpick.DimEffect;
import com.wcl.sweetsheetlib.sweetpick.SweetSheet;
import com.wcl.sweetsheetlib.sweetpick.ViewPagerDelegate;
import com.telvirel.R;

import java.util.HashMap;

/**
 * Eagerly created singleton that holds one share sheet. Each setupViewpager call replaces the
 * sheet, the platforms and the listener, so only the view and Activity from the latest call are
 * used; release drops them when that Activity is destroyed.
 */
public class ShareSweetUtils {

    /**
     * Created at class load, so getShareInstance never returns null and all callers share one set
     * of fields.
     */
    private static ShareSweetUtils mShareSweetUtils = new ShareSweetUtils();
    private SweetSheet mSweetSheet;
    private Platform mWeibo;
    private Platform mQzone;
    private Platform mWechatMoments;
    private Platform mQq1;
    /**
     * Holds the caller's object itself, not a copy, so the share type set below and the QZone
     * branch write into the caller's parameters.
     */
    private Platform.ShareParams mShareParams;
    private PlatformActionListener mListener;
    private Platform mShortMessage;
    private Platform mWechat;

    /**
     * bootView is the parent the sheet attaches to; pathImage is read only at click time, for
     * positions 4 and 5.
     */
    public void setupViewpager(RelativeLayout bootView, final Activity context, Platform.ShareParams shareParams, final String pathImage) {
        mShareParams = shareParams;
        // Default type for every share that uses the kept parameters; the QZone branch may
        // overwrite it, and that change stays for later clicks.
        mShareParams.setShareType(Platform.SHARE_WEBPAGE);
        // One listener per setup, given to whichever platform is clicked; it captures the Activity
        // so each outcome shows as a short toast there.
        mListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            }
        };
        //初始化Platform
        mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);//新浪微博
        mQzone = ShareSDK.getPlatform(QZone.NAME);//QQ空间
        mWechat = ShareSDK.getPlatform(Wechat.NAME);//微信
        mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);//微信朋友圈
        mQq1 = ShareSDK.getPlatform(QQ.NAME);//QQ
        mShortMessage = ShareSDK.getPlatform(ShortMessage.NAME);//短信
        //实例化
        mSweetSheet = new SweetSheet(bootView);
        //从菜单资源中加载数据源
        mSweetSheet.setMenuList(R.menu.menu_sweet);

        //根据设置不同的 Delegate 来显示不同的风格.
        mSweetSheet.setDelegate(new ViewPagerDelegate());

        mSweetSheet.setBackgroundEffect(new DimEffect(0.5f));

        //设置点击事件
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            // Positions 0 to 5 map to Wechat Moments, Weibo, SMS, QQ, QZone and Wechat, in the
            // item order of R.menu.menu_sweet, so reordering that menu means reordering these
            // branches. A missing client returns false so the click is not consumed; any other
            // position does nothing and returns true.
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                if (position == 0) {
                    if (!mWechatMoments.isClientValid()) {
                        Toast.makeText(context, "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mWechatMoments.setPlatformActionListener(mListener); // 设置分享事件回调
                    // 执行图文分享
                    mWechatMoments.share(mShareParams);
                } else if (position == 1) {
                    if (!mWeibo.isClientValid()) {
                        Toast.makeText(context, "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mWeibo.setPlatformActionListener(mListener); // 设置分享事件回调
                    // 执行图文分享
                    mWeibo.share(mShareParams);
                } else if (position == 2) {
                    // Unlike the other branches, SMS shares without a client check.
                    mShortMessage.setPlatformActionListener(mListener); // 设置分享事件回调
                    // 执行图文分享
                    mShortMessage.share(mShareParams);
                } else if (position == 3) {
                    if (!mQq1.isClientValid()) {
                        Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mQq1.setPlatformActionListener(mListener); // 设置分享事件回调
                    // 执行图文分享
                    mQq1.share(mShareParams);
                } else if (position == 4) {
                    if (!mQzone.isClientValid()) {
                        Toast.makeText(context, "未安装QQ空间", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // The link, title, text and site fields and the image type are written into
                    // the kept parameter object, so later shares on positions 0 to 4 in this setup
                    // also carry them; e.g. a Weibo share after this one goes out as SHARE_IMAGE.
                    if (pathImage.contains("@")){//表示是网图
                        mShareParams.setTitle("51壁纸库");
                        mShareParams.setText("极佳的视觉体验,专一,强大的壁纸功能,让您的桌面更精彩......http://www.wallpaper-app.example/");
                        mShareParams.setUrl("http://www.wallpaper-app.example/");
                        mShareParams.setTitleUrl("http://www.wallpaper-app.example/"); // 标题的超链接
                        mShareParams.setUrl("http://www.wallpaper-app.example/");
                        mShareParams.setSite("51壁纸库");
                        mShareParams.setSiteUrl("http://www.wallpaper-app.example/");
                        mShareParams.setShareType(Platform.SHARE_IMAGE);
                        mShareParams.setImageUrl(pathImage);
                    }
                    mQzone.setPlatformActionListener(mListener); // 设置分享事件回调
                    // 执行图文分享
                    mQzone.share(mShareParams);
                } else if (position == 5) {
                    if (!mWechat.isClientValid()) {
                        Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mWechat.setPlatformActionListener(mListener); // 设置分享事件回调
                    // 执行图文分享
                    Platform.ShareParams weiXinSp = new Platform.ShareParams();
                    weiXinSp.setTitle("51壁纸库");
                    weiXinSp.setText("极佳的视觉体验,专一,强大的壁纸功能,让您的桌面更精彩......http://www.wallpaper-app.example/");
                    weiXinSp.setUrl("http://www.wallpaper-app.example/");
                    // A path with '@' is sent by URL as an image share; any other path is attached
                    // as a local image path to a web-page share.
                    if (pathImage.contains("@")) {//表示是网图
                        weiXinSp.setShareType(Platform.SHARE_IMAGE);
                        weiXinSp.setImageUrl(pathImage);
                    }else {
                        weiXinSp.setShareType(Platform.SHARE_WEBPAGE);
                        weiXinSp.setImagePath(pathImage);
                    }
                    mWechat.share(weiXinSp);
                }
                //返回 true 拦截事件
                //否则事件将向下传递
                return true;
            }
        });
    }

    private ShareSweetUtils() {
    }

    public static ShareSweetUtils getShareInstance() {
        return mShareSweetUtils;
    }

    /**
     * False before the first setupViewpager and after release, when there is no sheet.
     */
    public boolean isSweetShow() {
        return mSweetSheet != null ? mSweetSheet.isShow() : false;
    }

    //关闭分享展开列表
    public void closeSweetSheet() {
        // No-op when there is no sheet or it is hidden.
        if (mSweetSheet != null) {
            if (mSweetSheet.isShow()) {
                mSweetSheet.dismiss();
                mSweetSheet.show();
                mSweetSheet.toggle();
            }
        }
    }

    /**
     * Called when the Activity that set up the sheet is destroyed, so that the singleton keeps
     * neither its views nor the listeners that hold it. The next setupViewpager builds them again.
     */
    public void release() {
        mSweetSheet = null;
        mListener = null;
        mWeibo = mQzone = mWechat = mWechatMoments = mQq1 = mShortMessage = null;
    }

    //显示或关闭SweetSheet
    public void showOrClose() {
        // Does nothing before setup or after release.
        if (mSweetSheet != null) {
            mSweetSheet.toggle();
        }
    }
}
