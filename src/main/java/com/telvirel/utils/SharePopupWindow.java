/*
 * Bottom popup offering six share targets through ShareSDK. The constructor inflates share_popup,
 * routes the six target rows to onClick, creates one PlatformActionListener that toasts success,
 * failure or cancel for all platforms, and looks up the platforms once. onClick shares through the
 * platform that matches the clicked row, then dismisses the popup and resets the activity window's
 * alpha to 1.0. Targets that need an installed app return early with a toast instead and leave the
 * popup open. The cancel button only dismisses and resets alpha.
 */
package com.telvirel.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import com.telvirel.R;

import java.util.HashMap;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private final LinearLayout mFriendRing;
    private final LinearLayout mWeiXin;
    private final LinearLayout mMsn;
    private final LinearLayout mQq;
    private final LinearLayout mQq_zone;
    private final LinearLayout mSina;
    private final PlatformActionListener mListener;
    private Context context;
    /**
     * Image location: a value containing "@" is shared as an image URL; in the WeChat branch any
     * other value goes in as the image path of a webpage share.
     */
    private String path;
    /**
     * Fetched from the activity window the first time the popup closes, then reused for each later
     * reset.
     */
    private WindowManager.LayoutParams mLayoutParams;
    private Activity activity;
    /**
     * Supplied by the caller and used by every target except WeChat, which builds its own; the
     * QZone branch writes into it.
     */
    private final Platform.ShareParams mShareParams;
    private final Platform mWeibo;
    private final Platform mQzone;
    private final Platform mWechat;
    private final Platform mWechatMoments;
    private final Platform mQq1;
    private final Platform mShortMessage;

    public SharePopupWindow(final Context context, String textImage, final Activity activity, Platform.ShareParams ShareParams) {
        this.context=context;
        this.path=textImage;
        this.activity=activity;
        this.mShareParams=ShareParams;
        // Inflated with no parent, so the layout's root size attributes are dropped; the popup
        // size is set explicitly below.
        View v= LayoutInflater.from(context).inflate(R.layout.share_popup,null);
        mFriendRing = (LinearLayout) v.findViewById(R.id.linear_friend);
        mMsn = (LinearLayout) v.findViewById(R.id.linear_msn);
        mQq = (LinearLayout) v.findViewById(R.id.linear_qq);
        mQq_zone = (LinearLayout) v.findViewById(R.id.linear_qq_zone);
        mSina = (LinearLayout) v.findViewById(R.id.linear_sina);
        mWeiXin = (LinearLayout) v.findViewById(R.id.linear_weixin);
        Button cancle_popup = (Button) v.findViewById(R.id.cancle_popup);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setAnimationStyle(R.style.AnimBottom);
        cancle_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Same restore as at the end of onClick, needed here because cancel does not go
                // through onClick.
                if (mLayoutParams==null){
                    mLayoutParams=activity.getWindow().getAttributes();
                }
                mLayoutParams.alpha=1.0f;
                activity.getWindow().setAttributes(mLayoutParams);
            }
        });
        mFriendRing.setOnClickListener(this);
        mMsn.setOnClickListener(this);
        mQq.setOnClickListener(this);
        mQq_zone.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mWeiXin.setOnClickListener(this);
        // One listener serves all platforms; its toasts use the application context.
        mListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(context.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(context.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(context.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
            }
        };
        //微博
        mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        //Qzone
        mQzone = ShareSDK.getPlatform(QZone.NAME);
        //微信
        mWechat = ShareSDK.getPlatform(Wechat.NAME);
        mWechatMoments=ShareSDK.getPlatform(WechatMoments.NAME);
        //QQ
        mQq1 = ShareSDK.getPlatform(QQ.NAME);

        mShortMessage=ShareSDK.getPlatform(ShortMessage.NAME);
    }


    @Override
    public void onClick(View v) {
        // Dispatch by row id; an id with no case falls straight through to the dismiss below.
        switch (v.getId()){
            case R.id.linear_friend:
                // With no client installed the method returns here and skips the dismiss at the
                // end, so the popup stays open.
                if (!mWechatMoments.isClientValid()){
                    Toast.makeText(context.getApplicationContext(), "未安装微信朋友圈", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    mWechatMoments.setPlatformActionListener(mListener);
                    mWechatMoments.share(mShareParams);
                }
                break;
            case R.id.linear_msn:
                // SMS is shared without a client check, so this case always reaches the dismiss
                // below.
                mShortMessage.setPlatformActionListener(mListener);
                mShortMessage.share(mShareParams);
                break;
            case R.id.linear_qq:
                if (!mQq1.isClientValid()){
                    Toast.makeText(context.getApplicationContext(), "未安装QQ", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    mQq1.setPlatformActionListener(mListener);
                    mQq1.share(mShareParams);
                }
                break;
            case R.id.linear_qq_zone:
                if (!mQzone.isClientValid()){
                    Toast.makeText(context.getApplicationContext(), "未安装QQ空间", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // These setters modify the caller's ShareParams, so after a QZone image share,
                    // later shares from this popup through Weibo, QQ, Moments or SMS carry the
                    // same title, text, URLs and image type.
                    if (path.contains("@")){
                        mShareParams.setTitle("51壁纸库");
                        mShareParams.setText("极佳的视觉体验,专一,强大的壁纸功能,让您的桌面更精彩......http://www.wallpaper.example/");
                        mShareParams.setUrl("http://www.wallpaper.example/");
                        mShareParams.setTitleUrl("http://www.wallpaper.example/");
                        mShareParams.setUrl("http://www.wallpaper.example/");
                        mShareParams.setSite("51壁纸库");
                        mShareParams.setSiteUrl("http://www.wallpaper.example/");
                        mShareParams.setShareType(Platform.SHARE_IMAGE);
                        mShareParams.setImageUrl(path);
                    }
                    mQzone.setPlatformActionListener(mListener);
                    mQzone.share(mShareParams);
                }
                break;
            case R.id.linear_sina:
                if (!mWeibo.isClientValid() ){
                    Toast.makeText(context.getApplicationContext(), "未安装新浪微博客户端", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    mWeibo.setPlatformActionListener(mListener);
                    mWeibo.share(mShareParams);
                }
                break;
            case R.id.linear_weixin:
                if (!mWechat.isClientValid()){
                    Toast.makeText(context.getApplicationContext(), "未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    mWechat.setPlatformActionListener(mListener);
                    // A fresh ShareParams, so the WeChat share is independent of mShareParams and
                    // of any QZone changes to it.
                    Platform.ShareParams sharep = new Platform.ShareParams();
                    //设置分享文本
                    sharep.setTitle("51壁纸库");

                    sharep.setText("极佳的视觉体验,专一,强大的壁纸功能,让您的桌面更精彩......http://www.wallpaper.example/");
                    //添加一个链接
                    sharep.setUrl("http://www.wallpaper.example/");

                    // Example: a path containing "@" becomes an image share with that image URL; a
                    // path without it becomes a webpage share linking the site URL, with path set
                    // as the image path.
                    if (path.contains("@")) {
                        //设置分享的图片地址
                        sharep.setShareType(Platform.SHARE_IMAGE);
                        sharep.setImageUrl(path);
                    } else {
                        //以网页形式分享
                        sharep.setShareType(Platform.SHARE_WEBPAGE);
                        //设置分享的地址路径
                        sharep.setImagePath(path);
                    }

                    //微信微信好友
                    mWechat.share(sharep);
                }
                break;
        }
        // Reached only after a break; the early returns above skip it.
        dismiss();
        if (mLayoutParams==null){
            // Changing the alpha field alone does not affect the window; setAttributes below
            // applies it.
            mLayoutParams=activity.getWindow().getAttributes();
        }
        mLayoutParams.alpha=1.0f;
        activity.getWindow().setAttributes(mLayoutParams);
    }
}
