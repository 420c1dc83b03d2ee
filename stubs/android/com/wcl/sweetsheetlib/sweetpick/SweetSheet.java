// Stand-in for the SweetSheet bottom menu library: over the given parent it shows the rest dimmed
// and a bottom panel with the menu resource's items (icon and title); a tap on the dim closes it.
package com.wcl.sweetsheetlib.sweetpick;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wcl.sweetsheetlib.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

public class SweetSheet {

    public interface OnMenuItemClickListener {
        // true: the tap is handled and the sheet closes
        boolean onItemClick(int position, MenuEntity menuEntity);
    }

    private final RelativeLayout mParent;
    private final List<MenuEntity> mMenuEntities = new ArrayList<MenuEntity>();
    private DimEffect mEffect;
    private OnMenuItemClickListener mListener;
    private View mDim;
    private LinearLayout mPanel;
    private boolean mShow;

    public SweetSheet(RelativeLayout parent) {
        mParent = parent;
    }

    public void setMenuList(int menuRes) {
        PopupMenu popupMenu = new PopupMenu(mParent.getContext(), mParent);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuEntity entity = new MenuEntity();
            entity.icon = item.getIcon();
            entity.title = item.getTitle();
            mMenuEntities.add(entity);
        }
    }

    public void setDelegate(ViewPagerDelegate delegate) {
    }

    public void setBackgroundEffect(DimEffect effect) {
        mEffect = effect;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public boolean isShow() {
        return mShow;
    }

    public void toggle() {
        if (mShow) {
            dismiss();
        } else {
            show();
        }
    }

    public void show() {
        Context context = mParent.getContext();
        mDim = new View(context);
        mDim.setBackgroundColor(Color.BLACK);
        mDim.setAlpha(mEffect.getValue());
        mDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mParent.addView(mDim, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int pad = dp(12);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
        // taps between the rows stay in the panel
        mPanel.setClickable(true);
        for (int i = 0; i < mMenuEntities.size(); i++) {
            final int position = i;
            final MenuEntity entity = mMenuEntities.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(entity.icon);
            row.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
            TextView title = new TextView(context);
            title.setText(entity.title);
            title.setTextSize(16);
            title.setTextColor(Color.DKGRAY);
            title.setPadding(pad * 2, 0, 0, 0);
            row.addView(title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener.onItemClick(position, entity)) {
                        dismiss();
                    }
                }
            });
            mPanel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParent.addView(mPanel, lp);
        mShow = true;
    }

    public void dismiss() {
        mParent.removeView(mDim);
        mParent.removeView(mPanel);
        mShow = false;
    }

    private int dp(int value) {
        return (int) (value * mParent.getResources().getDisplayMetrics().density + 0.5f);
    }
}
