/*
 * A menu row that inflates item_more_view into itself, takes its label and icon from the custom
 * itemText and itemIcon XML attributes, and offers a secondary text that callers set and show or
 * hide. It draws its own touch feedback: pressing swaps the text colours, cursor icon and
 * background, and lifting restores them and fires performClick.
 */
package com.telvirel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvirel.R;

public class MoreCheckItemView extends RelativeLayout {
    private TextView mTv;
    private ImageView mIv_img;
    private ImageView mIv_cursor;
    private TextView mTv_other;

    public MoreCheckItemView(Context context) {
        super(context, null);
    }

    public MoreCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, since the attribute values below are written into the views it
        // finds.
        initView(context);
        String text = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto", "itemText");
        mTv.setText(text);
        // itemIcon is read as raw attribute text, so it must be '@' followed by a decimal resource
        // id; the first character is dropped and the rest parsed, e.g. '@123' gives 123, while a
        // value like '@mipmap/x' makes parseInt throw NumberFormatException.
        String imgRes = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto", "itemIcon");
        String data = imgRes.substring(1, imgRes.length());
        mIv_img.setImageResource(Integer.parseInt(data));


    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views as children of this
        // RelativeLayout, so findViewById below searches them.
        View.inflate(context, R.layout.item_more_view, this);
        mTv = (TextView) findViewById(R.id.tv);
        mIv_img = (ImageView) findViewById(R.id.img);
        mIv_cursor = (ImageView) findViewById(R.id.iv_cursor);
        mTv_other = (TextView) findViewById(R.id.tv_other);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden text takes no layout space.
     */
    public void setOtherVisible(boolean flag) {
        if (flag) {
            mTv_other.setVisibility(View.VISIBLE);

        } else {
            mTv_other.setVisibility(View.GONE);
        }
    }

    public void setOtherText(String text) {
        mTv_other.setText(text);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true on DOWN keeps this view as the target for the rest of the gesture, so UP
        // or CANCEL arrive here to restore the normal colours; UP then clicks. Those three actions
        // never reach super. All other actions do.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTv_other.setTextColor(getResources().getColor(R.color.whilt));
                mTv.setTextColor(getResources().getColor(R.color.whilt));
                mIv_cursor.setImageResource(R.mipmap.icon_pull_down_14x14_2x);
                this.setBackgroundColor(getResources().getColor(R.color.menu_bg_press));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTv_other.setTextColor(getResources().getColor(R.color.DEFAULT_TEXTCOLOR));
                mTv.setTextColor(getResources().getColor(R.color.DEFAULT_TEXTCOLOR));
                mIv_cursor.setImageResource(R.mipmap.icon_return_16_16);
                this.setBackgroundColor(getResources().getColor(R.color.white));
                if (ev.getAction() == MotionEvent.ACTION_UP) performClick();
                return false;
        }
        return super.dispatchTouchEvent(ev);
    }


}
